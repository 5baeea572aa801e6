package com.tencent.tmgp.daqing;

/**
 * Automatic generated settings.
 */
public final class BuildConfig
{
	/** Version code. */
	public static final int VERSION_CODE = 10100;
	
	/** Version name. */
	public static final String VERSION_NAME = "10.1.0.0";
	
	/** Indicates a debug build. */
	public static final boolean DEBUG = false;
	
	/** Application ID. */
	public static final String APPLICATION_ID = "com.tencent.tmgp.daqing";
	
	/** Build type name. */
	public static final String BUILD_TYPE = "release";
	
	/** Product flavor name. */
	public static final String FLAVOR = "";

	/** Version of the Corona SDK that was used to build this application. */
	public static final String CoronaVersion = "3673.29";
}
