/*
 * Holds criteria for filtering hardware drives by data store, drive group, loader, loader drive,
 * client, device, name and label. It also holds a media pool name and a query mode that carry
 * FilterIgnore instead of a rule. The id-style criteria are Long arrays mapped to their own
 * targets, and their setters take varargs so one or many values can be passed.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.restapi.core.filter.type.QueryMode;

@SuppressWarnings("deprecation")
public class HwDrivesFilter extends AbstractAclEnabledFilter {
	
	private static final long serialVersionUID = 6951715487249308009L;

	/**
	 * Unlike device and name, which turn allowStar off, this field and label turn useWildCard off.
	 */
	@FilterRule(useWildCard = false, target = "data_store")
	private String dataStore;
	/**
	 * The field is named group, but its rule target is grp_id.
	 */
	@FilterRule(target = "grp_id")
	private Long[] group;
	@FilterIgnore
	private String mediaPoolName;
	@FilterRule(target = "loader_num")
	private Long[] loader;
	@FilterRule(target = "loader_drive")
	private Long[] loaderDrive;
	@FilterRule(target = "client_id")
	private Long[] client;
	@FilterRule(allowStar = false)
	private String[] device;
	@FilterRule(allowStar = false)
	private String name;
	@FilterRule(useWildCard = false)
	private String label;
	@FilterIgnore
	private QueryMode queryMode;

	public HwDrivesFilter() {
		super();
	}

	    /**
	     * These varargs setters store the array as given, shared with the caller. A call with no
	     * arguments stores an empty array rather than null.
	     */
	    public void setGroup(Long... group) {
        this.group = group;
    }

    public void setLoader(Long... loader) {
        this.loader = loader;
    }

	    public void setLoaderDrive(Long... loaderDrive) {
        this.loaderDrive = loaderDrive;
    }

    public void setClient(Long... client) {
        this.client = client;
    }

    public void setDevice(String... device) {
        this.device = device;
    }

	public String getDataStore() {
		return dataStore;
	}

	public Long[] getGroup() {
		return group;
	}

	public String getMediaPoolName() {
		return mediaPoolName;
	}

	public Long[] getLoader() {
		return loader;
	}

	public Long[] getLoaderDrive() {
		return loaderDrive;
	}

	public Long[] getClient() {
		return client;
	}

	public String[] getDevice() {
		return device;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public QueryMode getQueryMode() {
		return queryMode;
	}

	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}

	public void setMediaPoolName(String mediaPoolName) {
		this.mediaPoolName = mediaPoolName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setQueryMode(QueryMode queryMode) {
		this.queryMode = queryMode;
	  }

	
}
