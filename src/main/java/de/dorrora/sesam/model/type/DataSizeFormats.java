/*
 * Names the two display formats for data sizes, each with a label and a description.
 */
package de.dorrora.sesam.model.type;

/**
 * Describe the different formats for data sizes informations.
 */
public enum DataSizeFormats {
     BINARY("Binary", "Show data sizes in Binary (KiB, MiB, ...)"),
     DECIMAL("Decimal", "Show data sizes in Decimal (KB, MB, ...)");

     public final String name;
     public final String description;

     private DataSizeFormats(String name, String description){
          this.name = name;
          this.description = description;
     }

     /**
      * Returns s unchanged only when it exactly equals "Binary", "Decimal" or the empty string,
      * case sensitive; any other value, such as "binary", becomes "".
      */
     public static String fromString(String s){
          return (s.equals(BINARY.name) || s.equals(DECIMAL.name) || s.equals("")) ? s : "";
     }
}
