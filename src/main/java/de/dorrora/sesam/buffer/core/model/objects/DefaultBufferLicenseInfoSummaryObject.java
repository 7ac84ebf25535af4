package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferLicenseInfoObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferLicenseInfoSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

import java.io.Serial;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds license info objects in a synchronized list that callers fill through getInfoObjects, and
 * print renders them as a text report. print first sorts the shared list in place so HostAgent
 * entries come first. It then splits the entries into standalone hosts and a map from server name
 * to datacenter name to hosts. Servers and datacenters are written in alphabetical order with each
 * host's own print line, followed by a standalone section and summed totals.
 */
public class DefaultBufferLicenseInfoSummaryObject extends AbstractSerializableAdaptable
		implements IBufferLicenseInfoSummaryObject {
	@JsonIgnore
	@Serial
	private static final long serialVersionUID = 7325363251747757992L;

	/**
	 * getInfoObjects returns this exact list, so callers add to it and print reorders it.
	 */
	private final List<IBufferLicenseInfoObject> infoObjects = Collections.synchronizedList(new ArrayList<>());

	@Override
	public String print() {
		long totalDC = 0;
		long totalStandaloneESX = 0;
		long totalESX = 0;
		long totalMemory = 0;
		long totalCpuCount = 0;
		long totalSocketCount = 0;
		long totalVmCount = 0;
		long totalRunningVmCount = 0;

		final List<IBufferLicenseInfoObject> standaloneESX = new ArrayList<>();
		final Map<String, Map<String, List<IBufferLicenseInfoObject>>> infoMap = new HashMap<>();

		final var sb = new StringBuilder();
		if (CollectionUtils.isNotEmpty(infoObjects)) {
			// Standalone ESX hosts (HostAgent) first
			Collections.sort(infoObjects, new Comparator<IBufferLicenseInfoObject>() {
				@Override
				public int compare(final IBufferLicenseInfoObject o1, final IBufferLicenseInfoObject o2) {
					// A null element counts as non-HostAgent. Boolean.compare(h2, h1) puts true
					// first: with h1 true and h2 false it returns -1, so o1 sorts earlier.
					final var h1 = o1 != null && StringUtils.equals(o1.getApiType(), "HostAgent");
					final var h2 = o2 != null && StringUtils.equals(o2.getApiType(), "HostAgent");
					return Boolean.compare(h2, h1);
				}
			});
			for (final var o : infoObjects) {
				// A second HostAgent entry equal to one already collected falls through to the
				// vCenter grouping below.
				if (StringUtils.equals(o.getApiType(), "HostAgent")
						&& !CollectionUtils.containsAny(standaloneESX, o)) {
					standaloneESX.add(o);
				} else {
					final var serverName = o.getServerName();
					// Entries without a server name are dropped from the report and from every
					// total.
					if (StringUtils.isBlank(serverName)) {
						continue;
					}
					var dcMap = infoMap.get(serverName);
					if (dcMap == null) {
						dcMap = new HashMap<>();
						infoMap.put(serverName, dcMap);
					}
					assert dcMap != null;
					var dcName = o.getDatacenter();
					// A blank datacenter is grouped under the empty string, which sorts before
					// named datacenters.
					if (StringUtils.isBlank(dcName)) {
						dcName = "";
					}
					var infoList = dcMap.get(dcName);
					if (infoList == null) {
						infoList = new ArrayList<>();
						dcMap.put(dcName, infoList);
					}
					assert infoList != null;
					// Equal entries within one datacenter are listed once. Removing the entry from
					// standaloneESX moves a repeated HostAgent host out of the standalone section
					// and into this grouping.
					if (!CollectionUtils.containsAny(infoList, o)) {
						infoList.add(o);
						standaloneESX.remove(o);
					}
				}
			}
		}
		if (!infoMap.isEmpty()) {
			final var serverNames = new ArrayList<>(infoMap.keySet());
			// Natural String order, so uppercase names sort before lowercase ones.
			Collections.sort(serverNames);
			for (final var serverName : serverNames) {
				sb.append("* vCenter " + serverName + "\n");
				final var dcMap = infoMap.get(serverName);
				if (dcMap != null && !dcMap.isEmpty()) {
					final var dcNames = new ArrayList<>(dcMap.keySet());
					Collections.sort(dcNames);
					for (final var dcName : dcNames) {
						sb.append("** Datacenter=" + dcName + "\n");
						// Counts server/datacenter pairs, so the same datacenter name under two
						// servers counts twice.
						totalDC++;
						final var infoList = dcMap.get(dcName);
						if (CollectionUtils.isNotEmpty(infoList)) {
							Collections.sort(infoList, new Comparator<IBufferLicenseInfoObject>() {
								@Override
								public int compare(final IBufferLicenseInfoObject o1,
										final IBufferLicenseInfoObject o2) {
									// Hosts are ordered by hostSystem name, and entries with a
									// blank or null host system go before named ones.
									if (o1 != null && !StringUtils.isBlank(o1.getHostSystem())) {
										if (o2 != null && !StringUtils.isBlank(o2.getHostSystem())) {
											return StringUtils.compare(o1.getHostSystem(), o2.getHostSystem());
										} else {
											return 1;
										}
									} else {
										return -1;
									}
								}
							});
							for (final var info : infoList) {
								final var s = info.print();
								if (StringUtils.isNotBlank(s)) {
									sb.append(s);
									sb.append("\n");
								}
								// Every listed entry is counted, even one whose print output was
								// blank.
								totalESX++;
								totalCpuCount += Objects.requireNonNullElse(info.getCpuCount(), 0L);
								totalSocketCount += Objects.requireNonNullElse(info.getSocketCount(), 0L);
								totalMemory += Objects.requireNonNullElse(info.getMemorySize(), 0L);
								totalVmCount += Objects.requireNonNullElse(info.getVmCount(), 0L);
								totalRunningVmCount += Objects.requireNonNullElse(info.getRunningVmCount(), 0L);
							}
						}
					}
				}
			}
		}
		if (CollectionUtils.isNotEmpty(standaloneESX)) {
			sb.append("\n");
			sb.append("* Standalone ESX\n");
			for (final var info : standaloneESX) {
				final var s = info.print();
				if (StringUtils.isNotBlank(s)) {
					sb.append(s);
					sb.append("\n");
				}
				totalCpuCount += Objects.requireNonNullElse(info.getCpuCount(), 0L);
				totalSocketCount += Objects.requireNonNullElse(info.getSocketCount(), 0L);
				totalMemory += Objects.requireNonNullElse(info.getMemorySize(), 0L);
				totalVmCount += Objects.requireNonNullElse(info.getVmCount(), 0L);
				totalRunningVmCount += Objects.requireNonNullElse(info.getRunningVmCount(), 0L);
			}
			// Standalone hosts are also added to totalESX, so "ESX Server" covers both sections.
			totalStandaloneESX += standaloneESX.size();
			totalESX += totalStandaloneESX;
		}
		// The summary block is always written and shows zeros when nothing was collected.
		sb.append("\n");
		sb.append("********************************\n");
		sb.append("*           SUMMARY            *\n");
		sb.append("********************************\n");
		sb.append("Datacenter              : " + totalDC + "\n");
		sb.append("Standalone ESX          : " + totalStandaloneESX + "\n");
		sb.append("ESX Server              : " + totalESX + "\n");
		// Divided once after summing, so truncation is smaller than per host: two hosts of
		// 1,500,000 print 1 each but total 3,000,000, which prints 2.
		sb.append("Total memory            : " + totalMemory / 1024 / 1024 + "\n");
		sb.append("Number of CPUs          : " + totalCpuCount + "\n");
		sb.append("Number of CPU sockets   : " + totalSocketCount + "\n");
		sb.append("VM count                : " + totalVmCount + "\n");
		sb.append("Running VM count        : " + totalRunningVmCount + "\n");
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public List<IBufferLicenseInfoObject> getInfoObjects() {
		// The live list itself, not a copy.
		return infoObjects;
	}
}
