/*
 * Declares the REST service named mailer, with one send call that takes a MailerDto and an array
 * of uploaded files; its RestMethod annotation lists no permissions.
 */
package de.dorrora.sesam.restapi.service;

import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.MailerDto;
import de.dorrora.sesam.model.dto.UploadedFileItem;
import de.dorrora.sesam.rest.exceptions.ServiceException;

/**
 * Service class to provide mailer tasks
 *
 */
@RestService(name = "mailer")
public interface MailerService {

	@RestMethod
	Boolean send(MailerDto mailer, UploadedFileItem[] files) throws ServiceException;
}
