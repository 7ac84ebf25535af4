package de.dorrora.sesam.extensions.vmware.vsphere;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Object that contains the open saveset names with the backup / restore flag.
 * 
 */
public final class OpenJobSaveset {
  /**
   * Saveset name.
   */
  protected final String savesetName;

  /**
   * Flag that indicates saveset type.
   * <p>
   * At present we handle only two cases: Backup save-set or Restore saveset.
   */
  protected final boolean isBackup;

  /**
   * Instances are immutable and compare by value. The same saveset name as backup and as restore
   * gives two distinct objects.
   */
  public OpenJobSaveset(String savesetName, boolean isBackup) {
    // Runs only when assertions are enabled (-ea). Otherwise a blank name is stored as given.
    assert StringUtils.isNotBlank(savesetName);
    this.savesetName = savesetName;
    this.isBackup = isBackup;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Hashes the same two fields equals compares, so equal objects always share a hash code.
    return new HashCodeBuilder(15, 7).append(savesetName).append(isBackup)
        .build();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof OpenJobSaveset)) {
      return false;
    }
    return new EqualsBuilder().append(savesetName,
        ((OpenJobSaveset) obj).savesetName).append(isBackup,
        ((OpenJobSaveset) obj).isBackup).build();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this).append(savesetName).append(isBackup)
        .build();
  }
}
