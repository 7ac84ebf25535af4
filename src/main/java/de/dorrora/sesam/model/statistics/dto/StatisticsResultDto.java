/*
 * Builds a tree of statistics results. The top-level result carries the measure type, the subtype
 * and a client list, and holds items. Each item is either a leaf with named values or a group with
 * values and its own children. Values maps and child lists are created on the first put or add and
 * set back to null when the last entry is removed, so getValues and getChildren may return null
 * instead of an empty collection. Arguments are checked only by assert statements, which run only
 * when assertions are enabled.
 */
package de.dorrora.sesam.model.statistics.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.statistics.StatisticsSubtype;
import de.dorrora.sesam.model.statistics.StatisticsType;
import de.dorrora.sesam.model.statistics.interfaces.IStatisticResultContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StatisticsResultDto extends AbstractSerializableObject implements IStatisticResultContainer {

    private static final long serialVersionUID = -3271629953423200025L;

    /**
     * setClients stores the list by reference, so later changes to the caller's list show through.
     */
    private List<String> clients;
    private StatisticsType type;
    private StatisticsSubtype subtype;
    /**
     * Null until the first addChild, and null again once removeChild empties it.
     */
    private List<IStatisticsResultItem> children;

    /**
     * Common view of a leaf and a group, so both can sit in one children list and be read by id
     * and named values.
     */
    public interface IStatisticsResultItem {
        String getId();
        Map<String,Object> getValues();
        void putValue(String name, Object value);
        void removeValue(String name);
        Object getValue(String name);
    }

    public static class StatisticResultItem extends AbstractSerializableObject implements IStatisticsResultItem {

        private static final long serialVersionUID = 6768264213535917802L;

        /**
         * Final and set only in the constructors; the no-argument constructor leaves it null.
         */
        private final String id;
        /**
         * Created on the first putValue; null means the item holds no values.
         */
        private Map<String, Object> values;

        public StatisticResultItem() {
            this(null);
        }

        public StatisticResultItem(final String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Map<String,Object> getValues() {
            return values;
        }

        @Override
        @JsonIgnore
        public void putValue(final String name, final Object value) {
            assert StringUtils.isNotBlank(name);
            assert value != null;
            if (values == null) {
                values = new HashMap<>();
            }
            // A repeated name replaces the earlier value, because HashMap.put overwrites.
            values.put(name, value);
        }

        @Override
        @JsonIgnore
        public void removeValue(final String name) {
            assert StringUtils.isNotBlank(name);
            if (values != null) {
                values.remove(name);
                // Returning to null keeps a single representation for "no values", matching the
                // creation step in putValue.
                if (values.isEmpty()) {
                    values = null;
                }
            }
        }

        @Override
        @JsonIgnore
        public Object getValue(final String name) {
            assert StringUtils.isNotBlank(name);
            // Returns null both when the name is absent and when no value was ever put.
            if (values != null) {
                return values.get(name);
            }
            return null;
        }
    }

    /**
     * Group node that is both an item and a container, so groups can nest to any depth. Its id and
     * type are fixed at construction.
     */
    public static class StatisticResultGroup extends AbstractSerializableObject implements IStatisticsResultItem, IStatisticResultContainer {

        private static final long serialVersionUID = -8986743052703931169L;

        private final String id;
        private final String type;
        private List<IStatisticsResultItem> children;
        private Map<String, Object> values;

        /**
         * Both id and type are asserted to be non-blank; with assertions off, a blank or null
         * value is stored as given.
         */
        public StatisticResultGroup(final String id, final String type) {
            assert StringUtils.isNotBlank(id);
            assert StringUtils.isNotBlank(type);
            this.id = id;
            this.type = type;
        }

        @Override
        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        @Override
        public List<IStatisticsResultItem> getChildren() {
            return children;
        }

        @Override
        @JsonIgnore
        public void addChild(final IStatisticsResultItem item) {
            assert item != null;
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(item);
        }

        @Override
        @JsonIgnore
        public void removeChild(final IStatisticsResultItem item) {
            assert item != null;
            if (children != null) {
                // List.remove(Object) removes only the first element equal to item, and does
                // nothing if there is none.
                children.remove(item);
                if (children.isEmpty()) {
                    // Dropping back to null mirrors the list creation in addChild.
                    children = null;
                }
            }
        }

        @Override
        public Map<String,Object> getValues() {
            return values;
        }

        @Override
        @JsonIgnore
        public void putValue(final String name, final Object value) {
            assert StringUtils.isNotBlank(name);
            assert value != null;
            if (values == null) {
                values = new HashMap<>();
            }
            values.put(name, value);
        }

        @Override
        @JsonIgnore
        public void removeValue(final String name) {
            assert StringUtils.isNotBlank(name);
            if (values != null) {
                values.remove(name);
                if (values.isEmpty()) {
                    values = null;
                }
            }
        }

        @Override
        @JsonIgnore
        public Object getValue(final String name) {
            assert StringUtils.isNotBlank(name);
            if (values != null) {
                return values.get(name);
            }
            return null;
        }
    }

    public StatisticsType getType() {
        return type;
    }

    public void setType(final StatisticsType type) {
        this.type = type;
    }

    public StatisticsSubtype getSubtype() {
        return subtype;
    }

    public void setSubtype(final StatisticsSubtype subtype) {
        this.subtype = subtype;
    }

    public List<String> getClients() {
        return clients;
    }

    public void setClients(final List<String> clients) {
        this.clients = clients;
    }

    @Override
    public List<IStatisticsResultItem> getChildren() {
        return children;
    }

    /**
     * Children are created the same way as in StatisticResultGroup, and getChildren keeps the
     * order of the addChild calls.
     */
    @Override
    public void addChild(final IStatisticsResultItem item) {
        assert item != null;
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(item);
    }

    @Override
    public void removeChild(final IStatisticsResultItem item) {
        assert item != null;
        if (children != null) {
            children.remove(item);
            if (children.isEmpty()) {
                children = null;
            }
        }
    }
}
