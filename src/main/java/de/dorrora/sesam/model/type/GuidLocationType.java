/*
 * Maps GUID location comparisons to constants by title, constant name or number.
 */
package de.dorrora.sesam.model.type;

public enum GuidLocationType {
   EQUAL(1,"euqal"),
   LESSER(2,"lesser"),
   GREATER(3,"greater"),
   UNDEFINED(0,"undefined");
   private String type;
   private int num;
   private GuidLocationType(int num, String action) {
       this.type = action;
       this.num = num;
   }
   public static GuidLocationType fromString(String s) {
       if (s==null) {
           return UNDEFINED;
       }
       // Tries the title or constant name first, ignoring case, then a parsed integer, so
       // "GREATER", "greater" and "3" all give GREATER. Unparseable text such as "abc" gives
       // UNDEFINED, while a number no constant holds, such as "7", returns the null from fromNum.
       for ( GuidLocationType st : values() ) {
           if (st.type.equalsIgnoreCase(s) || st.name().equalsIgnoreCase(s)) {
               return st;
           }
       }
       try {
           int isev = Integer.parseInt(s);
           return fromNum(isev);
       } catch (Exception e) {
           return UNDEFINED;
       }
   }

   /**
    * num must be non-null, because intValue is called on it; UNDEFINED holds 0.
    */
   public static GuidLocationType fromNum(Number num) {
       for ( GuidLocationType entry : values() ) {
           if ( entry.num == num.intValue() ) {
               return entry;
           }
       }
       return null;
   }

   @Override
   public String toString() {
       // UNDEFINED renders as null, while getTitle still returns its title.
       if (this == UNDEFINED) {
           return null;
       }
       return type;
   }
   public String getTitle() {
       return type;
   }
}
