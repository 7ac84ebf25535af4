package de.dorrora.sesam.extensions.vmware.vsphere.data;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.restapi.service.exceptions.VMException;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract class for recover actions data (check and run commands)
 */
public abstract class AbstractRecoverActionData extends AbstractSerializableObject{
	private static final long serialVersionUID = -2060572296695634322L;

	private String input;
	private String onError;
	private String operation;
	private int timeout;
	private boolean wait;
	private boolean noWait;
	
	
	/**
	 * Ctor.
	 * 
	 * @param input The command string to parse.
	 * @throws VMException Is thrown if an unexpeted  input string is detected.
	 */
	public AbstractRecoverActionData(String input) throws VMException {
		this.input = input;
		// initialize() must run before parse() so that values read from the input replace the
		// defaults instead of being reset by them. Overrides of initialize() and the onProcess*
		// callbacks run here, before the subclass constructor body and its field initializers.
		initialize();
		parse(input);
	}
	
	
	/**
	 * Initializes the instance data before reading the input string.
	 * 
	 * When override make sure the first statement of the override method is <code>super.initialize();</code> 
	 */
	protected void initialize() {
		// Default for check commands. RunData lowers it to 0 after calling this. The unit is
		// whatever the consumer of getTimeout() assumes.
		timeout=120;
	}


	/**
	 * Parses the input string and fill the instance fields
	 * 
	 * @param parseString The input string which corrsponds to the command string
	 * @throws VMException Is thrown if the input string is malformed.
	 */
	private void parse(String parseString) throws VMException {
		// Blank input keeps the defaults, and operation stays null because setOperation is never
		// reached.
		if (StringUtils.isBlank(parseString)) {
			return;
		}
		// Both groups are greedy, so the option part is the text between the last '[' that has a
		// ']' after it and the last ']'. For example, "powerstate=on[wait#timeout=30]" gives out
		// "powerstate=on" and in "wait#timeout=30". Input without brackets is treated entirely as
		// the action part.
		Pattern pattern = Pattern.compile("(.*)\\[(.*)\\]");
		Matcher matcher = pattern.matcher(parseString);

		String out = null;
		String in = null;
		if(matcher.find()) {
			out = matcher.group(1);
			in = matcher.group(2);
		} else {
			out = parseString;
		}
		String delimiter = "#";
		// '#' separates arguments. StringTokenizer drops empty tokens, so "a##b" yields only "a"
		// and "b".
		StringTokenizer st = new StringTokenizer(out, delimiter);
		String op = new String();
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			String arg = null;
			String val = null;
			// With operators, op is every operator character of the token joined together, e.g.
			// "ip>=10~0~0~1" gives ">=". Without operators the token is always split on "=".
			op = supportsOperators() ? token.replaceAll("[^<>=%]", "") : "=";
			if (StringUtils.isNotBlank(op)) {
				String[] tokens = token.split(op);
				// Anything other than exactly one operator-separated pair leaves val null and
				// passes the whole token as arg. For example, "a=b=c" (op "==") and "a=" (trailing
				// empty part dropped by split) both end up here.
				if (tokens.length == 2) {
					arg = tokens[0];
					val = tokens[1];
				} else {
					arg = token;
				}
			} else {
				arg = token;
			}
			if (supportsOperators() && token.matches("[<>=]")) {
				op = op + token;
			}
			onProcessActionArgument(arg, val);

		}
		if (StringUtils.isNotBlank(in)) {
			st = new StringTokenizer(in, delimiter);
			while(st.hasMoreTokens()) {
				String token = st.nextToken();
				String arg = null;
				String val = null;
				// Options are split on '<', '>' and '=' whatever supportsOperators() returns, but
				// '%' is not a separator here.
				String optOp = token.replaceAll("[^<>=]", "");
				if (StringUtils.isNotBlank(optOp)) {
					String[] tokens = token.split(optOp);
					if (tokens.length == 2) {
						arg = tokens[0];
						val = tokens[1];
					}
					else {
						arg = token;
					}
				} else {
					arg = token;
				}
				if (StringUtils.isNotBlank(arg)) {
					// Option keys are matched case-insensitively. "wait" and "nowait" clear each
					// other, so the last one given wins.
					switch (arg.toLowerCase()) {
						case "wait":
							setWait(true);
							setNoWait(false);
							break;
						case "nowait":
							setWait(false);
							setNoWait(true);
							break;
						case "timeout":
							// Integer.decode also accepts hex and octal, e.g. "0x1E" is 30 and
							// "010" is 8. Unparsable or negative values leave the current timeout
							// unchanged.
							int timeout = -1;
							try {
								timeout = Integer.decode(val);	
							} catch (NumberFormatException nfe) {
							}
							if (timeout >= 0) {
								setTimeout(timeout);
							}
							break;
						case "onerror":
							setOnError(val);
							break;
						default:
							onProcessOptionArgument(arg, val);
							break;
					}
				}
				
			}
		}
		// Only the operator of the last action token is kept. If no action token exists, e.g.
		// input "[wait]", it stays the empty string.
		setOperation(op);
	}

	/**
	 * @return Returns true if the inheriting class supports operators (<,<=,...).
	 */
	protected boolean supportsOperators() {
		// The base parser splits every action token on "=" only.
		return false;
	}

	/**
	 * Is called from the parser for each action argument.
	 * 
	 * @param arg The argument token.
	 * @param val The value token or null if not set.
	 */
	protected abstract void onProcessActionArgument(String arg, String val);
	
	/**
	 * Is called from the parser to process optional arguments.<br>
	 * Override this to process optional arguments. See <b>RunData</b> for a concrete implementation.
	 * 
	 * The base implementation ignores passed values.
	 * 
	 * @param arg The argument token.
	 * @param val The value token or null if not set.
	 */
	protected void onProcessOptionArgument(String arg, String val) {
		// NOP
	}
	
	
	/**
	 * @return the input
	 */
	public String getInput() {
		return input;
	}

	/**
	 * @return the onError
	 */
	public String getOnError() {
		return onError;
	}

	/**
	 * @return the operation
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @return the wait
	 */
	public boolean isWait() {
		return wait;
	}

	/**
	 * @return the noWait
	 */
	public boolean isNoWait() {
		return noWait;
	}

	/**
	 * @param input the input to set
	 */
	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * @param onError the onError to set
	 */
	public void setOnError(String onError) {
		this.onError = onError;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @param wait the wait to set
	 */
	public void setWait(boolean wait) {
		this.wait = wait;
	}

	/**
	 * @param noWait the noWait to set
	 */
	public void setNoWait(boolean noWait) {
		this.noWait = noWait;
	}

	/**
	 * Ctor.
	 */
	public AbstractRecoverActionData() {
		// This constructor calls neither initialize() nor parse(), so timeout is 0 and wait is
		// false rather than the parsed defaults.
		super();
	}

}
