package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.LoaderCheckLbl;
import de.dorrora.sesam.model.type.LoaderContentsObject;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;

/**
 * One loader content entry, keyed by the composite LoaderContentsKey of loader number, object and
 * number. The key parts are reached through the final delegating accessors.
 */
public class LoaderContents
		extends AbstractModelEntity<LoaderContentsKey>
		implements IDisplayLabelProvider, MtimeEntity<LoaderContentsKey> {

	@JsonIgnore private static final long serialVersionUID = -2796973717548432911L;
	
	/**
	 * Orders by the key's number only, ascending, with entries lacking a number first. loaderNum
	 * and object are ignored, so entries with the same number in different loaders compare equal.
	 */
	@JsonIgnore
    private static final Comparator<LoaderContents> comparator = (o1, o2) -> {
        if (o1 == o2) {
            return 0;
        }
        if (o1 != null && o1.getNumber() == null && o2 != null && o2.getNumber() == null) {
            return 0;
        }
        if (o1 != null && o1.getNumber() != null) {
            if (o2 != null && o2.getNumber() != null) {
                return o1.getNumber().compareTo(o2.getNumber());
            }
            return 1;
        }
        return -1;
    };
	
	/**
	 * Created eagerly so the delegating setters work on a fresh instance. JSON skips the key
	 * itself and sees loaderNum, object and number through the accessors instead.
	 */
	@JsonIgnore
	private LoaderContentsKey pk = new LoaderContentsKey();
	
	@Length(max = 30)
	private String lbl;
	@Length(max = 30)
	private String barcode;
	private LoaderCheckLbl checkLbl;
	private String checkedlbl;
	private LoaderContentsObject fromObject;
	private Long fromNumber;
	private LoaderContentsObject toObject;
	private Long toNumber;
	@Length(max = 32)
	private String location;
	private Date mtime;


    @JsonIgnore
    public static Comparator<LoaderContents> sorter() {
        return comparator;
    }

	/**
	 * @return the loaderNum (PK)
	 */
	public final Long getLoaderNum() {
		return pk.getLoaderNum();
	}

	/**
	 * @param loaderNum the loaderNum to set
	 */
	public final void setLoaderNum(Long loaderNum) {
		pk.setLoaderNum(loaderNum);
	}

	/**
	 * @return the object (PK)
	 */
	public final LoaderContentsObject getObject() {
		return pk.getObject();
	}

	/**
	 * @param object the object to set
	 */
	public final void setObject(LoaderContentsObject object) {
		pk.setObject(object);
	}

	/**
	 * @return the number (PK)
	 */
	public final Long getNumber() {
		return pk.getNumber();
	}

	/**
	 * @param number the number to set
	 */
	public final void setNumber(Long number) {
		pk.setNumber(number);
	}
	
	/**
	 * @return the pk
	 */
	@Override
	@JsonIgnore
	public LoaderContentsKey getPK() {
		// Returns the live key, so changes made to it show up in this entity's loaderNum, object
		// and number.
		return pk;
	}

	/**
	 * A missing number yields the text "null", because String.valueOf receives the null Long as an
	 * Object.
	 */
	@Override
	public String getDisplayLabel() {
		return String.valueOf(pk.getNumber());
	}

	/**
	 * @return the lbl
	 */
	public String getLbl() {
		return lbl;
	}

	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @return the checkLbl
	 */
	public LoaderCheckLbl getCheckLbl() {
		return checkLbl;
	}

	/**
	 * @return the checkedlbl
	 */
	public String getCheckedlbl() {
		return checkedlbl;
	}

	/**
	 * @return the fromObject
	 */
	public LoaderContentsObject getFromObject() {
		return fromObject;
	}

	/**
	 * @return the fromNumber
	 */
	public Long getFromNumber() {
		return fromNumber;
	}

	/**
	 * @return the toObject
	 */
	public LoaderContentsObject getToObject() {
		return toObject;
	}

	/**
	 * @return the toNumber
	 */
	public Long getToNumber() {
		return toNumber;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * @param pk the pk to set
	 */
	@JsonIgnore
	public void setPk(LoaderContentsKey pk) {
		// Replaces the whole key, dropping values set earlier through setLoaderNum, setObject or
		// setNumber. After passing null, those accessors throw NullPointerException.
		this.pk = pk;
	}

	/**
	 * @param lbl the lbl to set
	 */
	public void setLbl(String lbl) {
		this.lbl = lbl;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * @param checkLbl the checkLbl to set
	 */
	public void setCheckLbl(LoaderCheckLbl checkLbl) {
		this.checkLbl = checkLbl;
	}

	/**
	 * @param checkedlbl the checkedlbl to set
	 */
	public void setCheckedlbl(String checkedlbl) {
		this.checkedlbl = checkedlbl;
	}

	/**
	 * @param fromObject the fromObject to set
	 */
	public void setFromObject(LoaderContentsObject fromObject) {
		this.fromObject = fromObject;
	}

	/**
	 * @param fromNumber the fromNumber to set
	 */
	public void setFromNumber(Long fromNumber) {
		this.fromNumber = fromNumber;
	}

	/**
	 * @param toObject the toObject to set
	 */
	public void setToObject(LoaderContentsObject toObject) {
		this.toObject = toObject;
	}

	/**
	 * @param toNumber the toNumber to set
	 */
	public void setToNumber(Long toNumber) {
		this.toNumber = toNumber;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @param mtime the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
}
