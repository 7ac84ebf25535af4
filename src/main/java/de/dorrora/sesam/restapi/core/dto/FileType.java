package de.dorrora.sesam.restapi.core.dto;

/**
 * SepFileItem uses UNSPECIFIED both as its default and in place of a null kind.
 */
public enum FileType {
    /** Item is a directory */
    DIRECTORY,
    /** Item is a file */
    FILE,
    /** Item has no specified type */
    UNSPECIFIED

}
