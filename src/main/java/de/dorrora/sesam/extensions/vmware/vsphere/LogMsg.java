/*
 * Holds message codes as public string constants, each to be referred to by name. Every value is a
 * distinct four-digit string, so lexical and numeric order agree. The fields sit in blocks by
 * leading digit: a 3xxx block, a 29xx block, a small 1xxx block, and a single 9999 at the end.
 * Within a block, position does not always follow the number, so to pick a free code for a new
 * constant, check the whole class and not just the neighbouring lines.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

/**
 * The class has only static final fields and declares no constructor, so Java supplies a public
 * no-argument one; callers read the fields through the class name. Each field is a compile-time
 * constant. The compiler copies such values into the classes that use them, so changing a value
 * here requires those classes to be recompiled before they see the change.
 */
public class LogMsg {
	public static final String Item_Excluded_P1											= "3014";
				
	/**
	 * 3007 and 3053, like 3014 above, lie outside the 39xx range used by most of this block. A new
	 * code near them must still avoid every value listed here.
	 */
	public static final String Operation_Successful										= "3007";
	public static final String Operation_Failed						 						= "3053";
	public static final String Creating_snapshot											= "3900";
	public static final String Extracting_backup											= "3901";	
	public static final String Execute_Command_with_parameter_P1							= "3902";
	public static final String Dumb_folter_already_exists_P1 								= "3903";	
	/**
	 * 3100 sits between 3903 and 3904 in the listing. This shows that field order is not numeric
	 * order.
	 */
	public static final String Program_PID													= "3100";	
	public static final String Create_dump_folder_P1 										= "3904";
	public static final String Exit_code_P3													= "3905";
	public static final String Deleting_snapshot                                           = "3906";
	public static final String Sbc_version_P1			                                    = "3907";
	public static final String Deleting_dump_directory_P1         	                        = "3908";

	
	/**
	 * 3909 to 3911 carry on from 3908 above. No constant in this class uses 3912 to 3929; the next
	 * value after 3911 is 3930.
	 */
	public static final String Execute_VM_With_Parameter_P1                                 = "3909";
	public static final String Sesam_Work_directory_P1                                      = "3910";
	public static final String Restore_VM_with_parameter_P1                                 = "3911";
	public static final String Sesam_GUI_Version_P1                                         = "3930";
	public static final String Set_Level_P1													= "3931";
	public static final String Copying_VM_To_Host                                           = "3935";
	public static final String Copying_The_VM_To_Host_Done                                  = "3936";
	public static final String Registering_The_VM                            				= "3937";
	public static final String No_host_found_in_datacenter_to_register_the_VM_P1 			= "3938";
	public static final String VM_Created_Sucessfully										= "3939";
	public static final String ReConfigure_The_VM                                           = "3940";
	public static final String ReConfigure_The_VM_Done                                      = "3941";
	public static final String Putting_VM_File_P1                                           = "3942";
	/**
	 * The run jumps from 3942 to 3945, so 3943 and 3944 are unused in this class. Likewise 3953
	 * and 3954 are unused before 3955 further down.
	 */
	public static final String Prepare_VM_overwriting_P1                                    = "3945";
	public static final String Remove_VM_directory_P2                                       = "3946";
	public static final String Remove_VM_directory_Done_P2                                  = "3947";
	public static final String Remove_VM_P1                                                 = "3948";
	public static final String Remove_VM_Done_P1                                            = "3949";
	public static final String Remove_VM_snapshots_P1                                       = "3950";
	public static final String Remove_VM_snapshots_done_P1                                  = "3951";
	public static final String Overwrite_VM_P1                                              = "3952";
	public static final String Downloading_Virtual_Machine_Snapshot_Complete				= "3955";
	public static final String Downloading_Virtual_Disks                                    = "3956";
	public static final String Downloading_Virtual_Disks_Complete                           = "3957";
	public static final String Downloading_VM_File_P1										= "3958";
	public static final String No_Snapshots_found											= "3960";
	public static final String Snapshot_Name_P1												= "3961";
	public static final String Operation_Sucesssful_P1										= "3962";
	public static final String Downloading_Virtual_Machine_VMX_Configuration_File			= "3963";
	public static final String Downloading_Virtual_Machine_VMX_Configuration_File_Complete	= "3964";
	public static final String Downloading_Virtual_Machine_Configuration_Directory			= "3965";
	public static final String Downloading_Virtual_Machine_Configuration_Directory_Complete	= "3966";
	public static final String Not_able_to_find_P1                                			= "3967";
	public static final String Downloading_Virtual_Machine_Snapshot                                 = "3968";
	public static final String Already_Downloaded_P2          								= "3969";
	/**
	 * 3980 ends in 980, the same ending as Warn_System_Out (2980) and Error_System_Out (1980).
	 * This keeps one suffix per leading digit for the System_Out family; Debug_System_Out breaks
	 * the pattern with 9999.
	 */
	public static final String System_Out                                			= "3980";	
	public static final String Current_VM_MOREF_P1                                			= "3983";
	public static final String Current_SnapShot_MOREF_P1                                			= "3984";
	public static final String Current_VM_with_SnapShot_P2                                			= "3985";
	public static final String LogAllVmData_P1                                			= "3986";	
	public static final String Create_Snapshot_P3                                			= "3987";	
	public static final String Required_informations_for_CBT_P3                                			= "3988";
	public static final String Change_Id_P2                                			= "3989";
	public static final String Write_VMDK_change_blocks_to_file_P1                                			= "3990";
	public static final String Execute_failed_command_again_P1                                			= "3991";	
	public static final String No_used_blocks_found_for_vmdk_P1                                			= "3992";
	public static final String IndependentDiskFoundRestore                       = "3993";
	public static final String FullBasedOnChangeId                                = "3994";
	public static final String FullChangedBlocks                    = "3995";
	/**
	 * 3996 and 3998 are the highest 3xxx codes here. 3997 and 3999 are not used in this class.
	 */
	public static final String ERROR_RETRY_CONNECT_HOST_SYSTEM                                = "3996";	
	public static final String SKIP_BACKUP_VMDK                                = "3998";
	/**
	 * 2032 starts with 2, yet it is listed in the 3xxx block. It is also below every code in the
	 * 29xx block that follows. Searching by position alone would miss it.
	 */
	public static final String OPERATION_DONE_WITH_WARNINGS                                = "2032"; 


	
	/**
	 * The 29xx block uses the runs 2900–2903, 2930–2932, 2950, 2960–2963, 2966–2968, 2971–2973 and
	 * 2980. The gaps between these runs are free within this class.
	 */
	public static final String Toplevel_key_not_resolved_P1 								= "2900";
	public static final String Registry_Error_P2											= "2901";
	public static final String Value_does_not_exists_P1										= "2902";	
	public static final String Deleting_dump_directory_failed								= "2903";
       
	/**
	 * 2930 to 2932 follow the same order as the matching 3xxx progress and done codes further up
	 * (3946–3951): directory, then VM, then snapshots.
	 */
	public static final String Remove_VM_directory_failed_P2                                = "2930";
	public static final String Remove_VM_failed_P1                                          = "2931";
	public static final String Remove_VM_snapshots_failed_P1                                = "2932";
	public static final String Cannot_Restore_VM											= "2950";
	public static final String VM_Not_Found_P1													= "2960";
	public static final String Snapshot_not_found													= "2961";
	public static final String Snapshot_named_not_found_P2													= "2962";
	public static final String Snapshot_not_found_for_VM_P1		= "2963";

	public static final String Create_Snapshot_failed_P1                                = "2966";	
	public static final String Create_Snapshot_quiesce_flag                           = "2967";
	public static final String ResetCBTAndRestartBackup                                   = "2968";
	public static final String IndependentDiskFound                                   = "2971";	
	public static final String RawVMDKFoundWithPhysicalMode                                   = "2972";
	public static final String RawVMDKFoundWithVirtualMode                                   = "2973";
		
	/**
	 * 2980 is the last code of the 29xx block. It is the counterpart of 3980 and 1980 in the
	 * System_Out family.
	 */
	public static final String Warn_System_Out                                			= "2980";
	
	/**
	 * These two codes start with 1 but fall outside the 19xx range used below. They are listed
	 * with 1120 before 1028.
	 */
	public static final String Backup_source_not_found                                			= "1120";
	public static final String Termination_signal_received													= "1028";
	
	/**
	 * 1900 to 1906 form one contiguous run.
	 */
	public static final String VM_Error_P1                                = "1900";
	public static final String VM_Exception_P1                                = "1901";
	public static final String Invalid_VMTyp_Parameter                                = "1902";
	public static final String URL_Not_unique                                = "1903";
	public static final String Missing_Parameter_A_P2                                = "1904";	
	public static final String gv_rm_work_entry_not_found_in_sm_ini                                = "1905";	
	public static final String Argument_of__parameter_invalid_P3                                = "1906";	
	
	/**
	 * 1930 to 1940 form one contiguous run, and 1960 to 1964 another. Between 1940 and 1960 no
	 * value is used in this class.
	 */
	public static final String There_are_no_VM_Directories_available_on_Specified_locations= "1930";
	public static final String VM_could_not_be_created= "1931";
	public static final String No_host_in_datacenter_got_the_specified_datastore_and_free_space= "1932";
	public static final String Some_Exception_While_Reconfiguring_The_VM_P1= "1933";
	public static final String Localpath_not_Exist = "1934";
	public static final String Specified_Datastore_not_found_in_specified_Datacenter_P2 = "1935";
	public static final String No_Datastore_found_in_specified_Datacenter_P1 = "1936";
	public static final String Specified_Datacenter_Not_Found_P1 = "1937";
	public static final String Deprecated_VM_is_running_cancel_restore_operation_P1 = "1938";
	public static final String VM_already_exists_P1 = "1939";
	public static final String Overwrite_flag_not_set_vm_in_use = "1940";
	public static final String SnapshotName_and_Description_Mandantory = "1960";
	public static final String SnapshotName_and_Removechild_Mandantory = "1961";
	public static final String Value_removechild_must_0_or_1 = "1962";
	public static final String Revert_operation_SnapshotName_is_Mandatory = "1963";
	public static final String Invalid_operation = "1964";
	/**
	 * After 1980, this class skips 1981 and 1982 and resumes at 1983 and 1984.
	 */
	public static final String Error_System_Out = "1980";
	public static final String Allocate_VMDK_failed = "1983";
	public static final String NDS_server_does_not_support_MOUNT_version_3 = "1984";

	
	/**
	 * 9999 is the largest value in the class and the only one starting with 9.
	 */
	public static final String Debug_System_Out = "9999";
	
}
