/*
 * Holds one performance sample identified by a numeric id: a time, the measured object's id, name
 * and type, a state, a throughput figure, done, running and waiting counts, and a modification
 * time. Apart from id, which one constructor accepts, the class offers only getters for these
 * fields. The id serves as both primary key and display label, and a shared comparator orders
 * samples by it.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Performance extends AbstractModelEntity<Long> implements IDisplayLabelProvider, MtimeEntity<Long> {

    /**
     * serialVersionUID (type=long)
     */
    @JsonIgnore
    private static final long serialVersionUID = 2622263457782283583L;

    /**
     * Sorts by id
     */
    @JsonIgnore
    private static final Comparator<Performance> comparator = (o1, o2) -> {
        // Identical references compare equal, and two samples without an id are also equal; a null
        // sample or a missing id sorts first.
        if (o1==o2) {
            return 0;
        } else if ((o1!=null && o1.getId()==null)&&(o2!=null && o2.getId()==null)) {
            return 0;
        } else if (o1==null || o1.getId()==null) {
            return -1;
        } else if (o2==null || o2.getId()==null) {
            return 1;
        }
        // Long.compareTo orders numerically, so id 9 precedes id 10 even though "10" would come
        // first as text.
        return o1.getId().compareTo(o2.getId());
    };

    @JsonIgnore
    public static Comparator<Performance> sorter() {
        return comparator;
    }


    @NotNull private Long id;
    private Date time;
    private Long perfObjectId;
    @Length(max = 64)
    private String perfObject;
    @Length(max=32)
    private String perfType;
    @Length(max=32)
    private String state;
    private Double throughput;
    private Long done;
    private Long running;
    private Long waiting;
    private Date mtime;

    public Performance() {
        super();
    }

    public Performance(final Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Date getTime() {
        return time;
    }

    public Long getPerfObjectId() {
        return perfObjectId;
    }

    public String getPerfObject() {
        return perfObject;
    }

    public String getPerfType() {
        return perfType;
    }

    public String getState() {
        return state;
    }

    public Double getThroughput() {
        return throughput;
    }

    public Long getDone() {
        return done;
    }

    public Long getRunning() {
        return running;
    }

    public Long getWaiting() {
        return waiting;
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    @Override
    @JsonIgnore public Long getPK() {
        return id;
    }

    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        // A null id yields an empty label instead of the "null" text that String.valueOf gives for
        // a null object; id 42 gives "42".
        return id == null ? "" : String.valueOf(id);
    }

}
