/*
 * Reads a JSON date value by passing the current token's raw text to HumanDate.toDate; JsonUtil
 * registers it so every Date its shared mapper reads goes through here.
 */
package de.dorrora.sesam.common.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import de.dorrora.sesam.common.date.HumanDate;

import java.io.IOException;
import java.util.Date;

public class HumanDateDeserializer extends JsonDeserializer<Date> {
	@Override
	public Date deserialize(final JsonParser jp, final DeserializationContext context)
			        throws IOException, JsonProcessingException {
		return HumanDate.toDate(jp.getText());
	}
}
