package de.dorrora.sesam.common.text;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TextUtils {

    /**
     * Replaces specifying characters inside double quotes by escape sequences
     *
     * <table>
     * <caption>Table</caption>
     *     <tr>
     *         <th>Original character</th>
     *         <th>Replaced character</th>
     *     </tr>
     *     <tr>
     *         <td>{@code <newline>}</td>
     *         <td>{@code "\n"}</td>
     *     </tr>
     *     <tr>
     *         <td>{@code <carriage return>}</td>
     *         <td>{@code "\r"}</td>
     *     </tr>
     *     <tr>
     *         <td>{@code tab}</td>
     *         <td>{@code "\t"}</td>
     *     </tr>
     *
     * </table>
     *
     * @return masked csv string
     */
     public static String maskNewlinesInQuotes(String string){
        // Blank input (null, empty or whitespace only) is returned unchanged.
        String out = string;
         if(StringUtils.isNotBlank(string)){
            boolean startDoubleQuote = false;
            StringBuilder b = new StringBuilder();

            // Each '"' flips the quote state, so in x,"a<LF>b"<LF> only the first newline becomes
            // \n. A doubled "" flips twice and leaves the state as it was.
            for(char c : string.toCharArray()){
                switch (c) {
                    case '"': // Switch for leading double quote wether inside or outside of double quoting string
                        startDoubleQuote = c == '"' ? !startDoubleQuote : startDoubleQuote;
                    // The quote case has no break: it falls through so the quote itself is
                    // appended as well.
                    default:
                        b.append(c);
                        break;

                    case  '\n':
                        if(startDoubleQuote){
                            b.append("\\n");
                        }else{
                            b.append(c);
                        }
                        break;
                    case  '\r':
                        if(startDoubleQuote){
                            b.append("\\r");
                        }else{
                            b.append(c);
                        }
                        break;
                    case  '\t':
                        if(startDoubleQuote){
                            b.append("\\t");
                        }else{
                            b.append(c);
                        }
                        break;
                }
            }
        out = b.toString();
         }
        return out;
     }

    /**
     * Splits $value at each comma
     * except for
     * <ul>
     *     <li>characters within double quotes (",")</li>
     *     <li>or characters within array definitions. ("[" and "]" or "{" or "}")</li>
     * </ul>
     *
     * @param value String to split
     * @return string array
     */
    public static List<String> splitByCommaNotInQuoteOrList(String value) {
        List<String> out = new ArrayList<String>();
        // Blank input gives an empty list, not a list with one empty string.
        if (StringUtils.isNotBlank(value)) {

            // isBracketOpen tracks double quotes and isListOpen tracks brackets and braces; a
            // comma splits only when both are off.
            boolean isBracketOpen = false;
            boolean isListOpen = false;
            StringBuilder b = new StringBuilder();

            // Quotes and brackets stay in the parts: a,"b,c",[1,2] gives a / "b,c" / [1,2].
            for (char c : value.toCharArray()) {
                switch (c) {
                    case '"':
                    case '[':
                    case ']':
                    case '{':
                    case '}':
                        isBracketOpen = c == '"' ? !isBracketOpen : isBracketOpen; // Switch isBracketOpen only when reading double quotes
                        // Every bracket or brace flips the state whatever its kind, so a lone ']'
                        // or '}' opens a list.
                        isListOpen = c != '"' ? !isListOpen : isListOpen;         // Toggle on every bracket or brace (nested lists are not supported)
                    // No break: the delimiter characters fall through so they are kept in the
                    // current part.
                    default:
                        b.append(c);
                        break;

                    case ',': // decide wether to append by condition
                        if (!isBracketOpen && !isListOpen) {
                            // Empty parts are kept: "a,,b" gives "a", "" and "b", and a trailing
                            // comma adds a final "".
                            out.add(b.toString());
                            b = new StringBuilder();
                        } else {
                            b.append(c);
                        }
                        break;
                }
            }
			out.add(b.toString()); // Add tailing sequence after last comma
        }
        return out;
    }

    /**
     * Splits $value at each space, tab, newline or carriage return
     * except for
     * <ul>
     *     <li>characters within double quotes (",")</li>
     *     <li>or characters within array definitions. ("[" and "]")</li>
     * </ul>
     *
     * @param value String to split
     * @return string array
     */
    public static List<String> splitByWhitespaceNotInQuoteOrList(String value) {
        List<String> out = new ArrayList<>();
        if (StringUtils.isNotBlank(value)) {

            boolean isBracketOpen = false;
            boolean isListOpen = false;
            StringBuilder b = new StringBuilder();
            // Only '[' and ']' count as lists here; unlike the comma variant, braces are ordinary
            // characters.
            for (char c : value.toCharArray()) {
                switch (c) {
                    case '"':
                    case '[':
                    case ']':
                        isBracketOpen = c == '"' ? !isBracketOpen : isBracketOpen; // Switch isBracketOpen only when reading double quotes
                        isListOpen = c != '"' ? !isListOpen : isListOpen; // Toggle on every bracket (nested lists are not supported)
                    default:
                        b.append(c);
                        break;
                    case '\n':
                    case '\r':
                    case '\t':
                    case ' ':
                        // Each whitespace character splits on its own and runs are not merged: "a
                        // b" gives "a", "" and "b", and " a" gives "" and "a".
                        if (!isBracketOpen && !isListOpen) {
                            out.add(b.toString());
                            b = new StringBuilder();
                        } else {
                            b.append(c);
                        }
                        break;
                }
            }
            out.add(b.toString()); // Add tailing sequence after last whitespace
        }
        return out;
    }

    // Escapes the regular expression meta characters of the given text
    public static String maskRegularExpressionCharacters(String pattern){

        // Only the listed characters are escaped. For example "a.b" becomes "a\.b".
        if(StringUtils.isNotBlank(pattern)){
            // The backslash must be escaped first; escaping it later would double the backslashes
            // added for the other characters.
            pattern = pattern.replace("\\","\\\\");
            pattern = pattern.replace("^","\\^");
            pattern = pattern.replace("$","\\$");
            pattern = pattern.replace(".","\\.");
            pattern = pattern.replace("[","\\[");
            pattern = pattern.replace("]","\\]");
            pattern = pattern.replace("|","\\|");
            pattern = pattern.replace("(","\\(");
            pattern = pattern.replace(")","\\)");
            pattern = pattern.replace("?","\\?");
            pattern = pattern.replace("*","\\*");
            pattern = pattern.replace("+","\\+");
            pattern = pattern.replace("{","\\{");
            pattern = pattern.replace("}","\\}");
        }
        return pattern;
    }
}
