/*
 * Describes how one CLI command is handled: its verb, parameter kind, path, response kind, object
 * and response classes, plus options to disallow or print help for. Lombok generates getters, both
 * constructors and a builder whose methods are prefixed with set.
 */
package de.dorrora.sesam.model.cli;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Singular;
import lombok.experimental.FieldDefaults;

@Getter
@NoArgsConstructor
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder(setterPrefix = "set")
public class CommandRule extends AbstractSerializableObject {
    @JsonIgnore
    private static final long serialVersionUID = -4425438199262081084L;
    CliCommandType commandType;
    /**
     * Lombok's getter is suppressed, so the hand-written getParamType below is the only accessor.
     */
    @Getter(AccessLevel.NONE)
    CliParamType paramType;
    String path;
    CliCommandResponse responseType;

    boolean attach;

    /**
     * The builder gets a method adding one option at a time, and passing a null collection to the
     * plural method is ignored rather than failing.
     */
    @Singular(ignoreNullCollections = true)
    List<String> disallowOptions;
    boolean hidden;
    @Singular(ignoreNullCollections = true)
    List<String> printHelpOptions;
    Class<?> objectClass;
    Class<?> responseClass;

    // without an explicit parameter type, derive it from whether an object class is set
    public CliParamType getParamType() {
        // The derived value is stored in the field; for example, a rule built with objectClass set
        // and no paramType answers POST_CUSTOM_OBJECT.
        if (paramType == null) {
            if (objectClass == null) {
                paramType = CliParamType.NONE;
            } else {
                paramType = CliParamType.POST_CUSTOM_OBJECT;
            }
        }
        return paramType;
    }
}
