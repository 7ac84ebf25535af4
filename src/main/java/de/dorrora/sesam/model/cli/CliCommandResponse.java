/*
 * Kinds of result a CommandRule declares through its responseType field.
 */
package de.dorrora.sesam.model.cli;

public enum CliCommandResponse {
    MODEL,
    NONE,
    OK,
    COUNT,
    MODELS,
    MODELSTOSTRING,
    PK,
    TOSTRING,
    CUSTOM
}
