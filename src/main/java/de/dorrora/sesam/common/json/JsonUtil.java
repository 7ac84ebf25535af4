/*
 * Holds one static Jackson ObjectMapper, configured once in the static initializer, and routes
 * reads, writes, pretty printing, tree conversion and deep copies through it. Dates are written as
 * numeric timestamps unless a caller passes a SimpleDateFormat pattern, and are read through
 * HumanDateDeserializer. The writing methods serialize into a StringWriter first and only then
 * print. Two helpers sit beside the mapper: convertResultSetToJson builds JSON text from JDBC rows
 * by hand, and prettyLog hands a tree to NoPwdSerializer for masked log output.
 */
package de.dorrora.sesam.common.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.dorrora.sesam.common.util.Joiner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JsonUtil {

    /**
     * read as jackson models
     */
    private static final ObjectMapper mapper = new ObjectMapper()
                    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                    .configure(DeserializationFeature.USE_LONG_FOR_INTS, true)
                    .setDefaultPropertyInclusion(JsonInclude.Include.NON_EMPTY);

    static{
        // Dates go out as epoch-millisecond numbers by default; write and getString override this
        // per call with an ObjectWriter carrying a SimpleDateFormat when they are given a pattern.
        mapper.enable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        /**
         * Do not fail for "unknown" properties
         */
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // An empty string where an object is expected is read as null instead of failing.
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        mapper.enable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        SimpleModule dateModule = new SimpleModule("HumanDate");
        // Every Date target in any model read by this mapper is parsed from its text by HumanDate
        // rather than by Jackson's own date handling.
        dateModule.addDeserializer(Date.class, new HumanDateDeserializer());
        mapper.registerModule(dateModule);
        mapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector());
    }
    public static <T> T read(Reader in, Class<T> type) throws IOException {
        return mapper.readValue(in, type);
    };

    /**
     * Parses the text as a tree and rewrites it with indentation; on any failure, such as non-JSON
     * input, the original string comes back unchanged.
     */
    public static String tryPrettyPrint(String original){
        try {
            final JsonNode tree = mapper.readTree(original);
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(tree);
        } catch (Exception e){
            return original;
        }
    }




    public static <T> T read(String value, Class<T> type) throws IOException {
        return read(new StringReader(value), type);
    }

    public static <T> List<T> readList(String value, Class<T> type) throws IOException {
        // The constructed List<type> makes Jackson bind each element to type; a plain List.class
        // would give maps.
        return mapper.readValue(value,mapper.getTypeFactory().
                constructCollectionType(List.class, type));
    }

    /**
     * Serializing into a buffer first means out receives nothing if Jackson throws part way
     * through. A null dateformat keeps timestamps; a pattern such as "yyyy-MM-dd" prints each Date
     * as text in that form.
     */
    public static void write(Object entries, PrintWriter out, String dateformat) throws IOException {
        StringWriter w = new StringWriter();
        if(dateformat == null) {
        mapper.writeValue(w, entries);
        } else {
        	// with returns a new ObjectWriter, so the shared mapper's date setting is left as it
        	// was.
        	ObjectWriter wr = mapper.writer().with(new SimpleDateFormat(dateformat));
        	wr.writeValue(w, entries);
        }
        out.print(w.toString());
    }

    /**
     * A List argument picks this overload. A null list prints "{}"; otherwise i counts down so a
     * comma follows every entry but the last: for three entries i becomes 2, 1, 0 and two commas
     * are printed. An empty list prints only "[" and "\n]\n".
     */
    public static void write(List<?> entries, PrintWriter out) throws IOException {
        if (entries == null) {
            out.println("{}");
            return;
        }
        out.println("[");
        int i = entries.size();
        for (Object entry : entries) {
            StringWriter w = new StringWriter();
            mapper.writeValue(w, entry);

            out.print(w.toString());
            if (--i != 0) {
                out.println(',');
            }
        }
        out.println("\n]\n");
    }

    /**
     * Same output as the List overload, but an Iterable has no size, so a first flag puts the
     * comma before every entry except the first.
     */
    public static void write(Iterable<?> entries, PrintWriter out) throws IOException {
        if (entries == null) {
            out.println("{}");
            return;
        }
        out.println("[");
        boolean first = true;
        for (Object entry : entries) {
            if (!first) {
                out.println(',');
            }
            first = false;
            StringWriter w = new StringWriter();
            mapper.writeValue(w, entry);

            out.print(w.toString());
        }
        out.println("\n]\n");
    }

    public static String writeString(Object entry) throws IOException {
        StringWriter w = new StringWriter();
        mapper.writeValue(w, entry);
        return w.toString();
    }

    public static String getString(Object value) throws IOException {
        return getString(value, false, null);
    }

    /**
     * Never throws: an IOException becomes a one-field object holding the exception message.
     */
    public static String toString(Object value) {
        try {
            return getString(value, false, null);
        } catch (IOException e) {
            return "{\"ERROR\":\"" + e.getMessage() + "\"}";
        }
    }

    public static String getString(Object value, boolean pretty, String dateformat) throws IOException {
        StringWriter wr = new StringWriter();
        if (!pretty) {
            write(value, new PrintWriter(wr), dateformat);
        } else {
        	ObjectWriter owr = mapper.writerWithDefaultPrettyPrinter();
        	if(dateformat != null) owr = owr.with(new SimpleDateFormat(dateformat));
            owr.writeValue(wr, value);
        }
        return wr.toString();
    }

    public static <T> T read(JsonNode jsonNode, Class<T> clazz) throws IOException {
        return mapper.treeToValue(jsonNode, clazz);
    }

    public static JsonNode read(byte[] body) throws IOException {
        return mapper.readTree(body);
    }
    public static JsonNode read(String body) throws IOException {
        return mapper.readTree(body);
    }
    /**
     * Get a clone of a model. Will be converted to a large string and back.
     *
     * @param original
     *            the original to be cloned
     * @return a complete copy of the original
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneModel(T original) {
        // Null in gives null out, and a serialization or parse failure also gives null, so callers
        // cannot tell the two apart. Because the mapper leaves out null and empty properties,
        // those come back as whatever the class sets by default.
        if (original == null) {
            return null;
        }
        try {
            // Reading back as the original's runtime class keeps a subclass a subclass, which is
            // what makes the unchecked cast hold.
            return (T) read(getString(original), original.getClass());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Prints a prettified version of the current json, with secured password fields
     *
     * @param json
     * @return The prettified version of the json
     */
    public static String prettyLog(final JsonNode json) {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are decoded as UTF-8, the encoding the generator uses for an OutputStream;
            // on failure the stack trace goes to standard error and the exception message is
            // returned in place of JSON.
            NoPwdSerializer.serialize(json, out);
            return out.toString("UTF-8");
        }
        catch (final Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }
    
    public static JsonNode getNode(Object obj){
    	return mapper.valueToTree(obj);
    }

	/**
	 * Builds the JSON text by hand: one object per row, column names taken as given, numeric
	 * column types written bare and every other type as an escaped JSON string. Two rows with one
	 * INTEGER column id give "[\n    { "id": 1 } , \n    { "id": 2 } \n]".
	 */
	public static String convertResultSetToJson(final ResultSet resultSet) throws SQLException {
		assert resultSet != null;

		final Joiner commaJoiner = Joiner.on(", ");
		final Joiner commaJoinerNL = Joiner.on(", \n");
		final StringBuilder builder = new StringBuilder();
		builder.append("[\n");


		final List<String> results = new ArrayList<String>();
		// Get all rows.
		while (resultSet.next()) {
			final List<String> resultBits = new ArrayList<String>();
			final ResultSetMetaData metaData = resultSet.getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				final StringBuilder resultBit = new StringBuilder();
				final String columnName = metaData.getColumnName(i);
				resultBit.append("\"").append(columnName).append("\": ");

				if (Types.BIGINT == metaData.getColumnType(i) || Types.INTEGER == metaData.getColumnType(i)
						|| Types.DECIMAL == metaData.getColumnType(i) || Types.FLOAT == metaData.getColumnType(i)
						|| Types.DOUBLE == metaData.getColumnType(i) || Types.NUMERIC == metaData.getColumnType(i)) {

						// A SQL NULL in a numeric column comes back from getString as null, which
						// StringBuilder appends as the literal null.
						resultBit.append(resultSet.getString(i));

				} else { //default to string
					String res = resultSet.getString(i);
					if (res == null) {
						resultBit.append("null");
					} else {
						//escape the value as a JSON string
						resultBit.append("\"").append(JsonStringEncoder.getInstance().quoteAsString(res)).append("\"");
					}
				}

				resultBits.add(resultBit.toString());
			}

			results.add("    { " + commaJoiner.join(resultBits) + " } ");
		}
		builder.append(commaJoinerNL.join(results));

		builder.append("\n]");
		return builder.toString();
	}
}
