/*
 * Filter bean for stored commands on the ACL-enabled filter base. Every field has an explicit
 * FilterRule target, the snake_case form of its name, for example userName to "user_name" and
 * exitOptions to "exit_options". Getters and setters read and replace the fields with no checks,
 * so each field may stay null.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.model.type.CommandType;

import java.util.Date;

public class CommandsFilter extends AbstractAclEnabledFilter {
    private static final long serialVersionUID = -6478078899907790330L;

    @FilterRule(target = "name")
    private String name;

    @FilterRule(target = "owner")
    private String owner;

    /**
     * Holds a single CommandType, not an array, so only one type can be given per filter.
     */
    @FilterRule(target = "type")
    private CommandType type;

    @FilterRule(target = "host")
    private String host;

    @FilterRule(target = "user_name")
    private String userName;

    @FilterRule(target = "command")
    private String command;

    @FilterRule(target = "exit_options")
    private String exitOptions;

    @FilterRule(target = "options")
    private String options;

    @FilterRule(target = "server_options")
    private String serverOptions;

    @FilterRule(target = "comment")
    private String comment;

    @FilterRule(target = "user_comment")
    private String userComment;

    /**
     * A single Date for "mtime", declared without number or range attributes.
     */
    @FilterRule(target = "mtime")
    private Date mtime;

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public CommandType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommand() {
        return command;
    }

    public String getExitOptions() {
        return exitOptions;
    }

    public String getOptions() {
        return options;
    }

    public String getServerOptions() {
        return serverOptions;
    }

    public String getComment() {
        return comment;
    }

    public String getUserComment() {
        return userComment;
    }

    public Date getMtime() {
        return mtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setType(CommandType type) {
        this.type = type;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setExitOptions(String exitOptions) {
        this.exitOptions = exitOptions;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setServerOptions(String serverOptions) {
        this.serverOptions = serverOptions;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }

}
