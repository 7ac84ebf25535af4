/*
 * Holds the three parts that together identify a ResultLbls entry: name (at most 64 characters),
 * num and count. Each part carries @NotNull for validation, but the setters accept null.
 */
package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class ResultLblsKey extends AbstractSerializableObject implements INamedEntity {

    private static final long serialVersionUID = -6674989553795551848L;

    @NotNull
    @Length(max = 64)
    private String name;
    @NotNull
    private Long num;
    @NotNull
    private Long count;

    @Override
    public String getName() {
	return name;
    }

    public Long getNum() {
	return num;
    }

    public Long getCount() {
	return count;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setNum(Long num) {
	this.num = num;
    }

    public void setCount(Long count) {
	this.count = count;
    }
}
