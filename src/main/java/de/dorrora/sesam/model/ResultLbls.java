/*
 * Models one label entry, keyed by a composite ResultLblsKey of name, num and count. The
 * name/num/count accessors read and write through that single key object, so the entity and its
 * key never hold separate copies. The remaining fields are plain data, one per accessor pair.
 * eolSorter orders entries by eol, newest first, with missing values placed ahead.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.StateType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class ResultLbls extends AbstractModelEntity<ResultLblsKey> implements MtimeEntity<ResultLblsKey>, IDisplayLabelProvider {

    private static final long serialVersionUID = 1287975647064536057L;

    @JsonIgnore
    private final ResultLblsKey pk = new ResultLblsKey();

    /**
     * Sorts in descending order. If o1 has the later eol, compareTo is positive and times -1 gives
     * a negative result, so the later date comes first. An o1 that is null or has no eol gives -1,
     * and an o1 with eol against an o2 without gives 1, so undated entries go ahead of dated ones.
     */
    @JsonIgnore
    private static final Comparator<ResultLbls> eolComparator = ((o1, o2) -> {
	if (o1 == o2) {
	    return 0;
	}
	if (o1 != null && o1.getEol() == null && o2 != null && o2.getEol() == null) {
	    return 0;
	}
	if (o1 != null && o1.getEol() != null) {
	    if (o2 != null && o2.getEol() != null) {
		// desc sort by eol -> flip comparison
		return o1.getEol().compareTo(o2.getEol()) * (-1);
	    } else {
		return 1;
	    }
	} else {
	    return -1;
	}
    });

    @JsonIgnore
    public static Comparator<ResultLbls> eolSorter() {
	return eolComparator;
    }

    @Length(max = 64)
    private String backupId;
    @NotNull
    @Length(max = 30)
    private String label;
    @Length(max = 32)
    private String pool;
    /**
     * A plain data id, separate from the composite key returned by getPK.
     */
    private Long id;
    @NotNull
    @Length(max = 20)
    private String segment;
    private Long savesetCount;
    @Length(max = 32)
    private String location;
    @Length(max = 8)
    private String cfdiType;
    @Length(max = 128)
    private String checksum;
    private Date creationTime;
    private Date eol;
    @Length(max = 64)
    private String eolChangedBy;
    @Length(max = 255)
    private String eolChangedByUser;
    @Length(max = 254)
    private String eolChangedByMsg;
    @Length(max = 32)
    private String flags;
    private de.dorrora.sesam.model.type.StateType savesetState;
    private Date sesamDate;
    /**
     * Separate from the key's count: getCnt reads this field, while getCount reads the key.
     */
    private Long cnt;
    private Date mtime;
    @Length(max = 40)
    private String uuid;

    /**
     * These are final, so subclasses cannot make the key and these accessors diverge.
     */
    public final String getName() {
	return pk.getName();
    }

    public final void setName(String name) {
	pk.setName(name);
    }

    public final Long getNum() {
	return pk.getNum();
    }

    public final void setNum(Long num) {
	pk.setNum(num);
    }

    public final Long getCount() {
	return pk.getCount();
    }

    public final void setCount(Long count) {
	pk.setCount(count);
    }

    @JsonIgnore
    @Override
    public ResultLblsKey getPK() {
	return this.pk;
    }

    @JsonIgnore
    @Override
    public String getDisplayLabel() {
	// Built by string concatenation, so num 3 and name "X" give "3-X". A missing part prints as
	// "null", e.g. "null-X".
	return getNum() + "-" + getName();
    }

    public String getBackupId() {
	return backupId;
    }

    public String getLabel() {
	return label;
    }

    public String getPool() {
	return pool;
    }

    public Long getId() {
	return id;
    }

    public String getSegment() {
	return segment;
    }

    public Long getSavesetCount() {
	return savesetCount;
    }

    public String getLocation() {
	return location;
    }

    public String getCfdiType() {
	return cfdiType;
    }

    public String getChecksum() {
	return checksum;
    }

    public Date getCreationTime() {
	return creationTime;
    }

    public Date getEol() {
	return eol;
    }

    public String getEolChangedBy() {
	return eolChangedBy;
    }

    public String getEolChangedByUser() {
	return eolChangedByUser;
    }

    public String getEolChangedByMsg() {
	return eolChangedByMsg;
    }

    public String getFlags() {
	return flags;
    }

    public de.dorrora.sesam.model.type.StateType getSavesetState() {
	return savesetState;
    }

    public Date getSesamDate() {
	return sesamDate;
    }

    public Long getCnt() {
	return cnt;
    }

    @Override
    public Date getMtime() {
	return mtime;
    }

    public String getUuid() {
	return uuid;
    }

    public void setBackupId(String backupId) {
	this.backupId = backupId;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    public void setPool(String pool) {
	this.pool = pool;
    }

    public void setId(Long id) {
	this.id = id;
    }

    public void setSegment(String segment) {
	this.segment = segment;
    }

    public void setSavesetCount(Long savesetCount) {
	this.savesetCount = savesetCount;
    }

    public void setLocation(String location) {
	this.location = location;
    }

    public void setCfdiType(String cfdiType) {
	this.cfdiType = cfdiType;
    }

    public void setChecksum(String checksum) {
	this.checksum = checksum;
    }

    public void setCreationTime(Date creationTime) {
	this.creationTime = creationTime;
    }

    public void setEol(Date eol) {
	this.eol = eol;
    }

    public void setEolChangedBy(String eolChangedBy) {
	this.eolChangedBy = eolChangedBy;
    }

    public void setEolChangedByUser(String eolChangedByUser) {
	this.eolChangedByUser = eolChangedByUser;
    }

    public void setEolChangedByMsg(String eolChangedByMsg) {
	this.eolChangedByMsg = eolChangedByMsg;
    }

    public void setFlags(String flags) {
	this.flags = flags;
    }

    public void setSavesetState(de.dorrora.sesam.model.type.StateType savesetState) {
	this.savesetState = savesetState;
    }

    public void setSesamDate(Date sesamDate) {
	this.sesamDate = sesamDate;
    }

    public void setCnt(Long cnt) {
	this.cnt = cnt;
    }

    public void setMtime(Date mtime) {
	this.mtime = mtime;
    }

    public void setUuid(String uuid) {
	this.uuid = uuid;
    }
}
