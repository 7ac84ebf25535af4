// Stand-in for vCenter's REST/vAPI endpoint (/api): sessions and tagging (categories, tags, tag associations).
package de.dorrora.sesam.stubs.vcenter.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the JSON protocol of the vAPI stand-in's stubs, mounted at {@code /api}. State lives in memory as long as
 * the server runs.
 * <pre>
 * POST   session                    Basic auth -> "session id"
 * GET    session                    -> {user, created_time, last_accessed_time}
 * DELETE session
 * GET    cis/tagging/category       -> [id]          POST cis/tagging/category {name, description, cardinality, associable_types} -> "id"
 * GET|PATCH|DELETE cis/tagging/category/{id}         -> {id, name, description, cardinality, associable_types}
 * GET    cis/tagging/tag            -> [id]          POST cis/tagging/tag {name, description, category_id} -> "id"
 * GET|PATCH|DELETE cis/tagging/tag/{id}              -> {id, category_id, name, description}
 * POST   cis/tagging/tag-association/{tag id}?action=attach|detach {object_id: {type, id}}
 * POST   cis/tagging/tag-association/{tag id}?action=list-attached-objects -> [{type, id}]
 * POST   cis/tagging/tag-association?action=list-attached-tags {object_id: {type, id}} -> [tag id]
 * </pre>
 * All but {@code POST session} need the header {@code vmware-api-session-id}. Errors answer with
 * {@code {"error_type": UNAUTHENTICATED|NOT_FOUND|INVALID_ARGUMENT, "messages": [{id, default_message, args}]}}.
 */
public class VapiHandler implements HttpHandler {

	public static final String SESSION_HEADER = "vmware-api-session-id";

	private static final String CATEGORY_ID_PREFIX = "urn:vmomi:InventoryServiceCategory:";
	private static final String TAG_ID_PREFIX = "urn:vmomi:InventoryServiceTag:";
	private static final String ID_SUFFIX = ":GLOBAL";

	private final ObjectMapper mapper = new ObjectMapper();
	private final String userName;
	private final String password;

	private final Map<String, ObjectNode> sessions = new HashMap<>();
	private final Map<String, ObjectNode> categories = new LinkedHashMap<>();
	private final Map<String, ObjectNode> tags = new LinkedHashMap<>();
	/** tag id -> attached objects */
	private final Map<String, Set<ObjectId>> attachments = new HashMap<>();

	private record ObjectId(String type, String id) {
	}

	private static final class ApiException extends Exception {

		private static final long serialVersionUID = 1L;
		private final int status;
		private final String errorType;

		ApiException(int status, String errorType, String message) {
			super(message);
			this.status = status;
			this.errorType = errorType;
		}
	}

	/**
	 * @param userName the only user that may log in
	 * @param password its password
	 */
	public VapiHandler(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Seeds a tag (with its category, cardinality MULTIPLE, created when missing) and attaches it to an object,
	 * e.g. ("VirtualMachine", "vm-42"); for the vCenter stand-in's inventory file.
	 */
	public synchronized void seedTag(String categoryName, String tagName, String objectType, String objectId) {
		String categoryId = null;
		for (ObjectNode category : categories.values()) {
			if (categoryName.equals(category.path("name").asText())) {
				categoryId = category.path("id").asText();
			}
		}
		if (categoryId == null) {
			categoryId = CATEGORY_ID_PREFIX + UUID.randomUUID() + ID_SUFFIX;
			ObjectNode category = mapper.createObjectNode().put("id", categoryId).put("name", categoryName).put("description", "")
					.put("cardinality", "MULTIPLE");
			category.putArray("associable_types");
			categories.put(categoryId, category);
		}
		String tagId = null;
		for (ObjectNode tag : tags.values()) {
			if (tagName.equals(tag.path("name").asText()) && categoryId.equals(tag.path("category_id").asText())) {
				tagId = tag.path("id").asText();
			}
		}
		if (tagId == null) {
			tagId = TAG_ID_PREFIX + UUID.randomUUID() + ID_SUFFIX;
			tags.put(tagId, mapper.createObjectNode().put("id", tagId).put("category_id", categoryId).put("name", tagName).put("description", ""));
		}
		attachments.computeIfAbsent(tagId, id -> new LinkedHashSet<>()).add(new ObjectId(objectType, objectId));
	}

	/** ends all sessions (server restart) */
	public synchronized void endSessions() {
		sessions.clear();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			int status = 200;
			JsonNode output;
			try {
				String path = exchange.getRequestURI().getRawPath().substring(exchange.getHttpContext().getPath().length());
				List<String> segments = new ArrayList<>();
				for (String segment : path.split("/")) {
					if (!segment.isEmpty()) {
						segments.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
					}
				}
				JsonNode input = readInput(exchange);
				synchronized (this) {
					output = dispatch(exchange, segments, action(exchange.getRequestURI().getRawQuery()), input);
				}
			} catch (ApiException e) {
				status = e.status;
				output = error(e);
			}
			byte[] body = output != null ? mapper.writeValueAsBytes(output) : new byte[0];
			if (output != null) {
				exchange.getResponseHeaders().set("Content-Type", "application/json");
			}
			exchange.sendResponseHeaders(output == null ? 204 : status, output == null ? -1 : body.length);
			if (output != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} finally {
			exchange.close();
		}
	}

	private JsonNode dispatch(HttpExchange exchange, List<String> segments, String action, JsonNode input) throws ApiException {
		String method = exchange.getRequestMethod();
		String resource = String.join("/", segments.subList(0, Math.min(3, segments.size())));
		if (segments.size() == 1 && "session".equals(segments.get(0))) {
			if ("POST".equals(method)) {
				return createSession(exchange.getRequestHeaders().getFirst("Authorization"));
			}
			String sessionId = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
			ObjectNode session = checkSession(sessionId);
			if ("GET".equals(method)) {
				return session;
			} else if ("DELETE".equals(method)) {
				sessions.remove(sessionId);
				return null;
			}
		} else if (resource.equals("cis/tagging/category") && segments.size() <= 4) {
			checkSession(exchange.getRequestHeaders().getFirst(SESSION_HEADER));
			return segments.size() == 3 ? categories(method, input) : category(method, segments.get(3), input);
		} else if (resource.equals("cis/tagging/tag") && segments.size() <= 4) {
			checkSession(exchange.getRequestHeaders().getFirst(SESSION_HEADER));
			return segments.size() == 3 ? tags(method, input) : tag(method, segments.get(3), input);
		} else if (resource.equals("cis/tagging/tag-association") && segments.size() <= 4 && "POST".equals(method)) {
			checkSession(exchange.getRequestHeaders().getFirst(SESSION_HEADER));
			return tagAssociation(segments.size() == 4 ? segments.get(3) : null, action, input);
		}
		throw new ApiException(404, "NOT_FOUND", "No operation " + method + " " + String.join("/", segments) + (action != null ? "?action=" + action : "") + ".");
	}

	private JsonNode createSession(String authorization) throws ApiException {
		String credentials = null;
		if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			try {
				credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
			}
		}
		if (credentials == null || !credentials.equals(userName + ":" + password)) {
			throw new ApiException(401, "UNAUTHENTICATED", "Authentication required: invalid user name or password.");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		String now = Instant.now().toString();
		sessions.put(sessionId, mapper.createObjectNode().put("user", userName).put("created_time", now).put("last_accessed_time", now));
		return mapper.getNodeFactory().textNode(sessionId);
	}

	private ObjectNode checkSession(String sessionId) throws ApiException {
		ObjectNode session = sessionId != null ? sessions.get(sessionId) : null;
		if (session == null) {
			throw new ApiException(401, "UNAUTHENTICATED", "Authentication required: no valid session.");
		}
		// Sessions here never expire; `last_accessed_time` is only updated. A real vCenter ends a
		// session after it has been idle past its timeout, so a client that works against this
		// stub may never meet that case.
		session.put("last_accessed_time", Instant.now().toString());
		return session;
	}

	private JsonNode categories(String method, JsonNode input) throws ApiException {
		if ("GET".equals(method)) {
			return ids(categories.keySet());
		} else if ("POST".equals(method)) {
			// No check for an existing category of the same name is made here, so duplicates are
			// stored. vCenter rejects creating a category whose name is already in use.
			String name = requireText(input, "name");
			String cardinality = cardinality(requireText(input, "cardinality"));
			String id = CATEGORY_ID_PREFIX + UUID.randomUUID() + ID_SUFFIX;
			ObjectNode category = mapper.createObjectNode().put("id", id).put("name", name).put("description", input.path("description").asText(""))
					.put("cardinality", cardinality);
			ArrayNode associableTypes = category.putArray("associable_types");
			input.path("associable_types").forEach(associableTypes::add);
			categories.put(id, category);
			return mapper.getNodeFactory().textNode(id);
		}
		throw new ApiException(404, "NOT_FOUND", "No operation " + method + " on categories.");
	}

	private JsonNode category(String method, String id, JsonNode input) throws ApiException {
		ObjectNode category = categories.get(id);
		if (category == null) {
			throw new ApiException(404, "NOT_FOUND", "Category " + id + " not found.");
		}
		if ("GET".equals(method)) {
			return category;
		} else if ("PATCH".equals(method)) {
			if (input != null && input.hasNonNull("cardinality")) {
				cardinality(input.get("cardinality").asText());
			}
			for (String field : new String[] { "name", "description", "cardinality" }) {
				if (input != null && input.hasNonNull(field)) {
					category.put(field, input.get(field).asText());
				}
			}
			return null;
		} else if ("DELETE".equals(method)) {
			categories.remove(id);
			tags.values().removeIf(tag -> {
				boolean ofCategory = id.equals(tag.path("category_id").asText());
				if (ofCategory) {
					attachments.remove(tag.path("id").asText());
				}
				return ofCategory;
			});
			return null;
		}
		throw new ApiException(404, "NOT_FOUND", "No operation " + method + " on category " + id + ".");
	}

	private JsonNode tags(String method, JsonNode input) throws ApiException {
		if ("GET".equals(method)) {
			return ids(tags.keySet());
		} else if ("POST".equals(method)) {
			String name = requireText(input, "name");
			// No check for a tag of the same name in this category is made, so duplicates are
			// stored. vCenter rejects a tag name that already exists within its category.
			String categoryId = requireText(input, "category_id");
			if (!categories.containsKey(categoryId)) {
				throw new ApiException(404, "NOT_FOUND", "Category " + categoryId + " not found.");
			}
			String id = TAG_ID_PREFIX + UUID.randomUUID() + ID_SUFFIX;
			tags.put(id, mapper.createObjectNode().put("id", id).put("category_id", categoryId).put("name", name)
					.put("description", input.path("description").asText("")));
			return mapper.getNodeFactory().textNode(id);
		}
		throw new ApiException(404, "NOT_FOUND", "No operation " + method + " on tags.");
	}

	private JsonNode tag(String method, String id, JsonNode input) throws ApiException {
		ObjectNode tag = tags.get(id);
		if (tag == null) {
			throw new ApiException(404, "NOT_FOUND", "Tag " + id + " not found.");
		}
		if ("GET".equals(method)) {
			return tag;
		} else if ("PATCH".equals(method)) {
			for (String field : new String[] { "name", "description" }) {
				if (input != null && input.hasNonNull(field)) {
					tag.put(field, input.get(field).asText());
				}
			}
			return null;
		} else if ("DELETE".equals(method)) {
			tags.remove(id);
			attachments.remove(id);
			return null;
		}
		throw new ApiException(404, "NOT_FOUND", "No operation " + method + " on tag " + id + ".");
	}

	private JsonNode tagAssociation(String tagId, String action, JsonNode input) throws ApiException {
		if (tagId == null && "list-attached-tags".equals(action)) {
			ObjectId objectId = objectId(input);
			List<String> tagIds = new ArrayList<>();
			attachments.forEach((id, objects) -> {
				if (objects.contains(objectId)) {
					tagIds.add(id);
				}
			});
			return ids(tagIds);
		} else if (tagId != null && ("attach".equals(action) || "detach".equals(action) || "list-attached-objects".equals(action))) {
			if (!tags.containsKey(tagId)) {
				throw new ApiException(404, "NOT_FOUND", "Tag " + tagId + " not found.");
			}
			if ("list-attached-objects".equals(action)) {
				ArrayNode objects = mapper.createArrayNode();
				for (ObjectId objectId : attachments.getOrDefault(tagId, Set.of())) {
					objects.addObject().put("type", objectId.type()).put("id", objectId.id());
				}
				return objects;
			}
			ObjectId objectId = objectId(input);
			if ("attach".equals(action)) {
				// Attach ignores the category's cardinality here, so any number of tags of a
				// SINGLE category can be attached to one object. vCenter refuses to attach a
				// second tag of a SINGLE-cardinality category to the same object.
				attachments.computeIfAbsent(tagId, id -> new LinkedHashSet<>()).add(objectId);
			} else if (attachments.containsKey(tagId)) {
				attachments.get(tagId).remove(objectId);
			}
			return null;
		}
		throw new ApiException(404, "NOT_FOUND", "No tag association operation " + action + (tagId != null ? " for tag " + tagId : "") + ".");
	}

	private ObjectId objectId(JsonNode input) throws ApiException {
		JsonNode objectId = input != null ? input.path("object_id") : null;
		return new ObjectId(requireText(objectId, "type"), requireText(objectId, "id"));
	}

	private static String cardinality(String cardinality) throws ApiException {
		if (!"SINGLE".equals(cardinality) && !"MULTIPLE".equals(cardinality)) {
			throw new ApiException(400, "INVALID_ARGUMENT", "Invalid cardinality '" + cardinality + "': expected SINGLE or MULTIPLE.");
		}
		return cardinality;
	}

	private static String requireText(JsonNode input, String field) throws ApiException {
		String value = input != null && input.hasNonNull(field) ? input.get(field).asText() : null;
		if (value == null || value.isBlank()) {
			throw new ApiException(400, "INVALID_ARGUMENT", "Missing value: " + field + ".");
		}
		return value;
	}

	private ArrayNode ids(Iterable<String> ids) {
		ArrayNode array = mapper.createArrayNode();
		ids.forEach(array::add);
		return array;
	}

	private JsonNode readInput(HttpExchange exchange) throws ApiException, IOException {
		try (InputStream in = exchange.getRequestBody()) {
			byte[] body = in.readAllBytes();
			return body.length > 0 ? mapper.readTree(body) : null;
		} catch (com.fasterxml.jackson.core.JsonProcessingException e) {
			throw new ApiException(400, "INVALID_ARGUMENT", "Invalid JSON input: " + e.getOriginalMessage());
		}
	}

	private static String action(String rawQuery) {
		if (rawQuery != null) {
			for (String parameter : rawQuery.split("&")) {
				if (parameter.startsWith("action=")) {
					return URLDecoder.decode(parameter.substring(7), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private ObjectNode error(ApiException e) {
		ObjectNode error = mapper.createObjectNode().put("error_type", e.errorType);
		error.putArray("messages").addObject().put("id", "vapi.standin." + e.errorType.toLowerCase()).put("default_message", e.getMessage()).putArray("args");
		return error;
	}
}
