package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An OVF descriptor (XML) to be edited before it is saved at backup or imported at restore.
 * Elements are matched by their local names, whatever prefixes the descriptor uses.
 */
public class OVFObj {

	// CIM resource types of the virtual hardware items
	private static final String RT_IDE_CONTROLLER = "5";
	private static final String RT_SCSI_CONTROLLER = "6";
	private static final String RT_ETHERNET = "10";
	private static final String RT_FLOPPY = "14";
	private static final String RT_CDROM = "15";
	private static final String RT_DVD = "16";
	private static final String RT_DISK = "17";
	private static final String RT_OTHER_STORAGE = "20";

	private final Document document;
	private final SBCLogger sbcLogger;

	public OVFObj(String ovf, SBCLogger sbcLogger) throws ParserConfigurationException, SAXException, IOException {
		this.document = newBuilder().parse(new InputSource(new StringReader(ovf)));
		this.sbcLogger = sbcLogger;
	}

	public OVFObj(File ovfFile, SBCLogger sbcLogger) throws ParserConfigurationException, SAXException, IOException {
		this.document = newBuilder().parse(ovfFile);
		this.sbcLogger = sbcLogger;
	}

	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder();
	}

	/**
	 * @return the edited descriptor as XML text
	 * @throws TransformerException
	 */
	public String getOVF() throws TransformerException {
		StringWriter writer = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * Removes the network adapters (they are added separately after the import).
	 */
	public void removeNetwork() {
		for (Element item : getHardwareItems()) {
			if (RT_ETHERNET.equals(getChildText(item, "ResourceType")) || "EthernetPortItem".equals(item.getLocalName())) {
				removeItem(item);
			}
		}
	}

	/**
	 * Removes devices attached to a controller the descriptor does not contain.
	 */
	public void removeInvalidDevices() {
		boolean removed = true;
		// a removed controller may leave further devices without parent
		while (removed) {
			removed = false;
			Set<String> instanceIds = new HashSet<String>();
			List<Element> items = getHardwareItems();
			for (Element item : items) {
				instanceIds.add(getChildText(item, "InstanceID"));
			}
			for (Element item : items) {
				String parent = getChildText(item, "Parent");
				if (parent != null && !instanceIds.contains(parent)) {
					sbcLogger.info("Device '" + getChildText(item, "ElementName") + "' refers to the missing controller " + parent);
					removeItem(item);
					removed = true;
				}
			}
		}
	}

	/**
	 * Removes the boot order section(s).
	 */
	public void deleteBootOrderSection() {
		for (Element section : getElements("BootOrderSection")) {
			section.getParentNode().removeChild(section);
		}
	}

	/**
	 * Replaces the host resource of each CD/DVD drive by the image or device the VMX file of the VM names for it.
	 *
	 * @param vmxConfig
	 *            the entries of the VMX file (may be null)
	 */
	public void resolveHostReferences(Properties vmxConfig) {
		if (vmxConfig == null) {
			return;
		}
		for (Element item : getHardwareItems()) {
			if (!isCDRom(item)) {
				continue;
			}
			Element hostResource = getChild(item, "HostResource");
			String vmxDevice = getVMXDeviceName(item);
			if (hostResource == null || vmxDevice == null) {
				continue;
			}
			String fileName = StringUtils.strip(vmxConfig.getProperty(vmxDevice + ".fileName"), "\"");
			if (StringUtils.isNotBlank(fileName)) {
				sbcLogger.info("Resolve host reference '" + hostResource.getTextContent() + "' of '"
						+ getChildText(item, "ElementName") + "' to '" + fileName + "'");
				hostResource.setTextContent(fileName);
			}
		}
	}

	/**
	 * Removes the CD/DVD drives or only their host references.
	 *
	 * @param onlyHostReferences
	 *            true: keep the drives, remove their host resources; false: remove the drives
	 */
	public void removeCDRom(boolean onlyHostReferences) {
		for (Element item : getHardwareItems()) {
			if (!isCDRom(item)) {
				continue;
			}
			if (onlyHostReferences) {
				Element hostResource;
				while ((hostResource = getChild(item, "HostResource")) != null) {
					item.removeChild(hostResource);
				}
			} else {
				removeItem(item);
			}
		}
	}

	/**
	 * Removes the floppy drives.
	 */
	public void removeFloppyDrive() {
		for (Element item : getHardwareItems()) {
			if (RT_FLOPPY.equals(getChildText(item, "ResourceType"))) {
				removeItem(item);
			}
		}
	}

	/**
	 * Removes the disks of the disk section.
	 */
	public void deleteDisksInDiskSection() {
		for (Element section : getElements("DiskSection")) {
			for (Element disk : getChildren(section, "Disk")) {
				section.removeChild(disk);
			}
		}
	}

	/**
	 * Removes the file entries of the references section.
	 */
	public void deleteFilesInReferences() {
		for (Element references : getElements("References")) {
			for (Element file : getChildren(references, "File")) {
				references.removeChild(file);
			}
		}
	}

	/**
	 * Removes the disk devices of the virtual hardware section.
	 *
	 * @return the instance ids of the controllers the removed disks were attached to
	 */
	public Set<String> deleteDiskDevicesInHardwareSection() {
		Set<String> controllerIds = new HashSet<String>();
		for (Element item : getHardwareItems()) {
			if (RT_DISK.equals(getChildText(item, "ResourceType"))) {
				String parent = getChildText(item, "Parent");
				if (parent != null) {
					controllerIds.add(parent);
				}
				removeItem(item);
			}
		}
		return controllerIds;
	}

	/**
	 * Removes the given controllers if no device is attached to them any more.
	 *
	 * @param controllerIds
	 *            instance ids of controllers
	 */
	public void removeControllerDevicesWithoutChildInHardwareSection(Set<String> controllerIds) {
		List<Element> items = getHardwareItems();
		Set<String> usedIds = new HashSet<String>();
		for (Element item : items) {
			String parent = getChildText(item, "Parent");
			if (parent != null) {
				usedIds.add(parent);
			}
		}
		for (Element item : items) {
			String instanceId = getChildText(item, "InstanceID");
			if (controllerIds.contains(instanceId) && !usedIds.contains(instanceId)) {
				removeItem(item);
			}
		}
	}

	private boolean isCDRom(Element item) {
		String type = getChildText(item, "ResourceType");
		return RT_CDROM.equals(type) || RT_DVD.equals(type);
	}

	/**
	 * @return the device name the VMX file uses for a drive, e.g. "ide1:0", or null
	 */
	private String getVMXDeviceName(Element item) {
		String parent = getChildText(item, "Parent");
		String unit = getChildText(item, "AddressOnParent");
		if (parent == null || unit == null) {
			return null;
		}
		for (Element controller : getHardwareItems()) {
			if (parent.equals(getChildText(controller, "InstanceID"))) {
				String bus = StringUtils.defaultIfBlank(getChildText(controller, "Address"), "0");
				String type = getChildText(controller, "ResourceType");
				if (RT_IDE_CONTROLLER.equals(type)) {
					return "ide" + bus + ":" + unit;
				} else if (RT_SCSI_CONTROLLER.equals(type)) {
					return "scsi" + bus + ":" + unit;
				} else if (RT_OTHER_STORAGE.equals(type)
						&& StringUtils.containsIgnoreCase(getChildText(controller, "ResourceSubType"), "sata")) {
					return "sata" + bus + ":" + unit;
				}
				return null;
			}
		}
		return null;
	}

	private void removeItem(Element item) {
		sbcLogger.info("Remove device '" + getChildText(item, "ElementName") + "' from OVF");
		item.getParentNode().removeChild(item);
	}

	private List<Element> getHardwareItems() {
		List<Element> items = new ArrayList<Element>();
		for (Element section : getElements("VirtualHardwareSection")) {
			NodeList children = section.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if (node instanceof Element && StringUtils.endsWith(node.getLocalName(), "Item")) {
					items.add((Element) node);
				}
			}
		}
		return items;
	}

	private List<Element> getElements(String localName) {
		List<Element> elements = new ArrayList<Element>();
		NodeList nodes = document.getElementsByTagNameNS("*", localName);
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	private static List<Element> getChildren(Element parent, String localName) {
		List<Element> elements = new ArrayList<Element>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && localName.equals(node.getLocalName())) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static Element getChild(Element parent, String localName) {
		List<Element> children = getChildren(parent, localName);
		return children.isEmpty() ? null : children.get(0);
	}

	private static String getChildText(Element parent, String localName) {
		Element child = getChild(parent, localName);
		return child != null ? child.getTextContent().trim() : null;
	}
}
