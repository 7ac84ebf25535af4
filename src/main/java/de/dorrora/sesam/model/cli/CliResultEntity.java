/*
 * Carries the outcome of a CLI command: result text, exit code, and optional download, show and
 * calendar-export DTOs. Each field stays null unless set; only the result text is altered on the
 * way in.
 */
package de.dorrora.sesam.model.cli;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

public class CliResultEntity extends AbstractSerializableObject {

    @JsonIgnore
    private static final long serialVersionUID = 2951488566897737351L;

    private String results;

    /**
     * Boxed, so it is null until set, and unboxing it without a check throws.
     */
    private Integer exitCode;

    private DownloadCommandDto downloadCommandDto;

    private ShowCommandDto showCommandDto;

    private ExportCalendarEventsDto exportCalendarEventsDto;


    public void setResults(String results) {
        // automatically trim start and end here
        this.results = StringUtils.trim(results);
    }

    public String getResults() {
        return results;
    }

    public Integer getExitCode() { return exitCode; }

    public DownloadCommandDto getDownloadCommandDto() {
        return downloadCommandDto;
    }

    public ShowCommandDto getShowCommandDto() {
        return showCommandDto;
    }

    public ExportCalendarEventsDto getExportCalendarEventsDto() {
        return exportCalendarEventsDto;
    }

    public void setExitCode(Integer exitCode) {
        this.exitCode = exitCode;
    }

    public void setDownloadCommandDto(DownloadCommandDto downloadCommandDto) {
        this.downloadCommandDto = downloadCommandDto;
    }

    public void setShowCommandDto(ShowCommandDto showCommandDto) {
        this.showCommandDto = showCommandDto;
    }

    public void setExportCalendarEventsDto(ExportCalendarEventsDto exportCalendarEventsDto) {
        this.exportCalendarEventsDto = exportCalendarEventsDto;
    }
}
