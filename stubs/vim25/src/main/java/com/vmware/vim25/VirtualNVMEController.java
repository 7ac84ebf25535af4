/*
 * Stand-in for the product's patched vSphere client (vijava): the vSphere 6.5 device type
 * VirtualNVMEController (an NVMe controller; no members beyond VirtualController), which yavijava 6.0.05 lacks.
 */
package com.vmware.vim25;

public class VirtualNVMEController extends VirtualController {
}
