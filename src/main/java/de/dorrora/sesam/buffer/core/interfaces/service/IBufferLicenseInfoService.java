/*
 * Single-method service whose call takes a licence info summary and returns one of the same type;
 * failures surface as BufferException.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferLicenseInfoSummaryObject;

/**
 * Collects the licence relevant data.
 */
public interface IBufferLicenseInfoService extends IBufferService {

	IBufferLicenseInfoSummaryObject getLicenseInfo(IBufferLicenseInfoSummaryObject info) throws BufferException;

}
