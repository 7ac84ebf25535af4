/*
 * Mutable record of one host's license-relevant figures, created with the builder and changeable
 * through setters. print turns it into a single comma-separated line, and
 * DefaultBufferLicenseInfoSummaryObject uses that line as the per-host row of its report.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferLicenseInfoObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

import java.io.Serial;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder(setterPrefix = "with")
@Getter
@Setter
public class DefaultBufferLicenseInfoObject extends AbstractSerializableAdaptable implements IBufferLicenseInfoObject {

	@JsonIgnore
	@Serial
	private static final long serialVersionUID = -1312489357105574217L;
	private String serverName;
	private String apiType;
	private String version;
	private String datacenter;
	private String hostSystem;
	/**
	 * print divides this by 1024 twice and labels the result MiB.
	 */
	private Long memorySize;
	private Long cpuCount;
	private Long socketCount;
	/**
	 * Scaled the same way as memorySize before printing, under the label Mhz.
	 */
	private Long frequency;
	private Long vmCount;
	private Long runningVmCount;

	@Override
	public String print() {
		final StringBuilder sb = new StringBuilder();
		// Blank text fields print as empty and null numbers print as "0", so every key always
		// appears. The divisions are integer divisions and truncate: a memorySize of 1,500,000
		// gives 1,464 and then 1.
		sb.append("  esx_server=")
				.append(StringUtils.isNotBlank(hostSystem) ? StringUtils.trim(hostSystem) : "")
				.append(",")
				.append("version=")
				.append(StringUtils.isNotBlank(version) ? StringUtils.trim(version) : "")
				.append(",")
				.append("size(MiB)=")
				.append(memorySize != null ? memorySize / 1024 / 1024 : "0")
				.append(",")
				.append("cpucount=")
				.append(cpuCount != null ? cpuCount : "0")
				.append(",")
				.append("socketcount=")
				.append(socketCount != null ? socketCount : "0")
				.append(",")
				.append("frequency(Mhz)=")
				.append(frequency != null ? frequency / 1024 / 1024 : "0")
				.append(",")
				.append("countVM=")
				.append(vmCount != null ? vmCount : "0")
				.append(",")
				.append("runningVM=")
				.append(runningVmCount != null ? runningVmCount : "0");

		return sb.toString();
	}
}
