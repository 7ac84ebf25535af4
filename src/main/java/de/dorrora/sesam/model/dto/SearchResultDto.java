package de.dorrora.sesam.model.dto;

/**
 * Pairs a position with an array of file content entries. Both are stored as given, with no
 * checks.
 */
public class SearchResultDto {
	
	private long pos;
	
	private FileContentDto[] content;

	/**
	 * @return the pos
	 */
	public long getPos() {
		return pos;
	}

	/**
	 * @param pos the pos to set
	 */
	public void setPos(long pos) {
		this.pos = pos;
	}

	/**
	 * @return the content
	 */
	public FileContentDto[] getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(FileContentDto[] content) {
		this.content = content;
	}

}
