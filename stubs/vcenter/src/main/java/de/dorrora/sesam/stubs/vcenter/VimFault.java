// Stand-in for vCenter: a vSphere fault (vim25 MethodFault) raised by an operation, sent back as a SOAP fault or
// kept as the error of a task.
package de.dorrora.sesam.stubs.vcenter;

import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.InvalidArgument;
import com.vmware.vim25.deprecated.InvalidPowerState;
import com.vmware.vim25.deprecated.InvalidState;
import com.vmware.vim25.deprecated.LocalizedMethodFault;
import com.vmware.vim25.deprecated.MethodFault;
import com.vmware.vim25.deprecated.NotFound;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;

final class VimFault extends RuntimeException {

	private static final long serialVersionUID = 1L;

	final transient MethodFault fault;

	VimFault(MethodFault fault, String message) {
		super(message);
		this.fault = fault;
	}

	LocalizedMethodFault localized() {
		LocalizedMethodFault localized = new LocalizedMethodFault();
		localized.fault = fault;
		localized.localizedMessage = getMessage();
		return localized;
	}

	static VimFault notFound(String message) {
		return new VimFault(new NotFound(), message);
	}

	static VimFault invalidState(String message) {
		return new VimFault(new InvalidState(), message);
	}

	static VimFault invalidArgument(String property) {
		InvalidArgument fault = new InvalidArgument();
		fault.invalidProperty = property;
		return new VimFault(fault, "A specified parameter was not correct: " + property);
	}

	static VimFault invalidPowerState(VirtualMachinePowerState requested, VirtualMachinePowerState existing) {
		InvalidPowerState fault = new InvalidPowerState();
		fault.requestedState = requested;
		fault.existingState = existing;
		return new VimFault(fault, "The attempted operation cannot be performed in the current state (" + existing + ").");
	}

	/** a FileFault subtype (FileNotFound, FileAlreadyExists ...) naming the file */
	static VimFault file(FileFault fault, String file, String message) {
		fault.file = file;
		return new VimFault(fault, message);
	}
}
