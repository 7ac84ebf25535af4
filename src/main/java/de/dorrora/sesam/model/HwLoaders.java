package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.LoaderCtrlType;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Loader entity keyed by its Long id; getPK and getId return the same field. Id 0 is labelled as
 * the virtual loader by getDisplayLabel.
 */
public class HwLoaders extends AbstractModelEntity<Long>
		implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long>, INamedEntity {
    
	@JsonIgnore private static final long serialVersionUID = 2843587218483343803L;
	/**
	 * Orders by id, ascending. Loaders without an id sort before loaders with one. Two id-less
	 * loaders compare equal, and so do two loaders with the same id, so a stable sort keeps their
	 * incoming order.
	 */
	@JsonIgnore
    private static final Comparator<HwLoaders> comparator = (o1, o2) -> {
        if (o1 == o2) {
            return 0;
        }
        if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null) {
            return 0;
        }
        // Reached when at most one side lacks an id; the side that holds an id is the greater.
        if (o1 != null && o1.getId() != null) {
            if (o2 != null && o2.getId() != null) {
                return o1.getId().compareTo(o2.getId());
            }
            return 1;
        }
        return -1;
    };

    public HwLoaders(Long id) {
    	this.id = id;
    }

    public HwLoaders() {
    }
	
    @NotNull
	private Long id;
	@NotNull
	@Length(max = 254)
	private String device;
	@NotNull
	private Long clientId;
	@Length(max = 32)
	private String name;
	@NotNull
	@Length(max = 32)
	private String loaderType;
	@Length(max = 64)
	private String vendor;
	@Length(max = 64)
	private String product;
	@Length(max = 64)
	private String serialNumber;
	@Length(max = 255)
	private String identifier;
	@NotNull
	private LoaderCtrlType ctrl;
	/**
	 * slots is required, while maxSlots, firstSlot and lastSlot may stay null. No relation between
	 * these values is enforced here.
	 */
	@NotNull
	private Long slots;
	private Long maxSlots;
	private Long drives;
	private Long ports;
	private Long transport;
	private Long firstSlot;
	private Long lastSlot;
	private Boolean autounload;
	private Boolean barcode;
	@Length(max = 255)
	private String loadCmd;
	@Length(max = 255)
	private String unloadCmd;
	@Length(max = 1024)
	private String sepcomment;
	@Length(max = 1024)
	private String usercomment;
	/**
	 * The setter stores the caller's list and the getter hands back that same reference, so
	 * changes on either side are shared.
	 */
	private List<LoaderDevices> loaderDevices;
	private Date mtime;

    @JsonIgnore
    public static Comparator<HwLoaders> sorter() {
        return comparator;
    }

    @Override
    @JsonIgnore
    public Long getPK() {
        return id;
    }

    /**
     * A null id gives an empty string and id 0 gives the virtual loader label. Any other id gives
     * the tree label built from a name and the id.
     */
    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        String label = "";
        if(getId() == null) {
        	return label;
        }
        if(getId() == 0L) {
        	label = I18n.get("Label.VirtualLoader");
        } else {
	        // A blank name falls back to the generic loader label for the id. For example, id 3
	        // with name "  " passes I18n.get("Label.Loader", 3) on as the name.
	        String name = StringUtils.isNotBlank(getName()) ? getName() : I18n.get("Label.Loader", getId());
	        label = I18n.get("AbstractComponentTreeTableRowData.Label.Loader", name, getId());
        }
        return label;
    }

	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * @return the device
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * @return the clientId
	 */
	public Long getClientId() {
		return clientId;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the loaderType
	 */
	public String getLoaderType() {
		return loaderType;
	}

	/**
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @return the ctrl
	 */
	public LoaderCtrlType getCtrl() {
		return ctrl;
	}

	/**
	 * @return the slots
	 */
	public Long getSlots() {
		return slots;
	}

	/**
	 * @return the maxSlots
	 */
	public Long getMaxSlots() {
		return maxSlots;
	}

	/**
	 * @return the drives
	 */
	public Long getDrives() {
		return drives;
	}

	/**
	 * @return the ports
	 */
	public Long getPorts() {
		return ports;
	}

	/**
	 * @return the transport
	 */
	public Long getTransport() {
		return transport;
	}

	/**
	 * @return the firstSlot
	 */
	public Long getFirstSlot() {
		return firstSlot;
	}

	/**
	 * @return the lastSlot
	 */
	public Long getLastSlot() {
		return lastSlot;
	}

	/**
	 * @return the autounload
	 */
	public Boolean getAutounload() {
		return autounload;
	}

	/**
	 * @return the barcode
	 */
	public Boolean getBarcode() {
		return barcode;
	}

	/**
	 * @return the loadCmd
	 */
	public String getLoadCmd() {
		return loadCmd;
	}

	/**
	 * @return the unloadCmd
	 */
	public String getUnloadCmd() {
		return unloadCmd;
	}

	/**
	 * @return the sepcomment
	 */
	public String getSepcomment() {
		return sepcomment;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the loaderDevices
	 */
	public List<LoaderDevices> getLoaderDevices() {
		return loaderDevices;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param device the device to set
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param loaderType the loaderType to set
	 */
	public void setLoaderType(String loaderType) {
		this.loaderType = loaderType;
	}

	/**
	 * @param vendor the vendor to set
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * @param product the product to set
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @param ctrl the ctrl to set
	 */
	public void setCtrl(LoaderCtrlType ctrl) {
		this.ctrl = ctrl;
	}

	/**
	 * @param slots the slots to set
	 */
	public void setSlots(Long slots) {
		this.slots = slots;
	}

	/**
	 * @param maxSlots the maxSlots to set
	 */
	public void setMaxSlots(Long maxSlots) {
		this.maxSlots = maxSlots;
	}

	/**
	 * @param drives the drives to set
	 */
	public void setDrives(Long drives) {
		this.drives = drives;
	}

	/**
	 * @param ports the ports to set
	 */
	public void setPorts(Long ports) {
		this.ports = ports;
	}

	/**
	 * @param transport the transport to set
	 */
	public void setTransport(Long transport) {
		this.transport = transport;
	}

	/**
	 * @param firstSlot the firstSlot to set
	 */
	public void setFirstSlot(Long firstSlot) {
		this.firstSlot = firstSlot;
	}

	/**
	 * @param lastSlot the lastSlot to set
	 */
	public void setLastSlot(Long lastSlot) {
		this.lastSlot = lastSlot;
	}

	/**
	 * @param autounload the autounload to set
	 */
	public void setAutounload(Boolean autounload) {
		this.autounload = autounload;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(Boolean barcode) {
		this.barcode = barcode;
	}

	/**
	 * @param loadCmd the loadCmd to set
	 */
	public void setLoadCmd(String loadCmd) {
		this.loadCmd = loadCmd;
	}

	/**
	 * @param unloadCmd the unloadCmd to set
	 */
	public void setUnloadCmd(String unloadCmd) {
		this.unloadCmd = unloadCmd;
	}

	/**
	 * @param sepcomment the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param usercomment the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param loaderDevices the loaderDevices to set
	 */
	public void setLoaderDevices(List<LoaderDevices> loaderDevices) {
		this.loaderDevices = loaderDevices;
	}

	/**
	 * @param mtime the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
}
