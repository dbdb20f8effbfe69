package com.minetro.docportal.jdpconnect;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.DefaultTypeMapper;
import com.sun.jna.FromNativeContext;
import com.sun.jna.FromNativeConverter;
import java.util.Collections;

/**
 * Connector backed by the native wkflwapi library through JNA. Construction either finishes with
 * every module API created or throws, so the API getters never return null on an existing
 * instance.
 */
public final class JnaConnector extends AbstractConnector
{
    /**
     * Class implementation of the Init api
     */
    private JnaInitApi initApi = null;
    /**
     * Class implementation of the Host api
     */
    private JnaHostApi hostApi = null;
    /**
     * Class implementation of the State api
     */
    private JnaStateApi stateApi = null;
    /**
     * Class implementation of the Build api
     */
    private JnaBuildApi buildApi = null;
    /**
     * Class implementation of the Customfunction api. It is linked to stateApi after both have
     * been created.
     */
    private JnaCustomfunctionApi customfunctionApi = null;
    /**
     * Class implementation of the Helper api
     */
    private JnaHelperApi helperApi = null;

    /**
     * Each method of ConnectorLibrary is bound to the native export of the same name, so renaming
     * a method or changing its parameter list breaks that call.
     */
    ConnectorLibrary connectorInstance = null;
    /**
     * Set to null again once the registry paths have been read.
     */
    UtilityLibrary utilityInstance = null; 

    /**
     * Native utility library used to read the registry path entries.
     */
    public interface UtilityLibrary extends Library
    {
        /**
         * <p>Called by initConnector to load the UtilityDll before the registry path entries are read.</p> 
         */
        public void loadConnectorUtilityDll();
        /**
         * @param fieldId Name of the path entry.
         * @return The resolved path.
         */
        public Pointer getPath(byte fieldId[]);
        /**
         * <p>Called by initConnector to clean up the loaded UtilityDll after the registry path entries were read.</p> 
         */
        public void unloadConnectorUtilityDll();
    }

    /**
     * Binding to the wkflwapi exports used by all module APIs. Strings are passed as byte arrays,
     * which JNA hands to native code as pointers to their contents.
     */
    public interface ConnectorLibrary extends Library 
    {
        /**
         * Starts the LogInfoThread and broadcasts the Connectorinformation.
         * @param connectorName The name of the connector.
         * @param connectorVersion The version of the connector.
         * @return The possible {@link JnaError errors}.
         */
        public int dpinit_start (
            byte[] connectorName,
            byte[] connectorVersion
            );
        public int dpinit_setDbPath (
            byte[] folderPath,
            byte[] binaryPath,
            byte[] options
            );
        public int dpinit_setDbPath_old (
            byte[] name,
            byte[] login,
            byte[] pwd,
            byte[] functionGroup
            );
        public int dpinit_setHostinformation (
            byte[] hostName,
            byte[] hostVersion
            );
        public int dpinit_setSupportedHostactionObjects (
            byte[] allObjects
            );
        public int dpinit_setSupportedHostactionObjectState (
            byte[] description,
            byte[] parameter
            );
        public int dpinit_setSupportedHostactionProperty (
            byte[] allProperties,
            byte[] allAnnotations
            );
        public int dpinit_setObjectstateFlags (
            byte[] connectorObjectName,
            int flags
            );
        public int dpinit_setObjectstatePropertyFlags (
            byte[] connectorObjectName,
            byte[] propertyName,
            int flags
            );
        public void dpinit_enterMsgLoop ();
        /**
         * JNA keeps a callback usable only while its Java object is still referenced. The struct
         * and its callback fields must therefore stay reachable for as long as the native side may
         * call them.
         */
        public void dpinit_setHostAPI (
            StructHostApi hostApiStruct
            );
        public int dpinit_done ();
        public int dpinit_hostShutdown ();
        public int dpinit_setFlags (
            int nFlags
            );
        public int dpstate_beginObjectState (
            byte[] sConName,
            byte[] sConInstance,
            byte[] sParentName,
            int hs
            );
        public int dpstate_setParentObject (
            int hc,
            byte[] name,
            byte[] id
            );
        public int dpstate_setObjectProperty (
            int hc,
            byte[] name,
            byte[] content
            );
        public int dpstate_setObjectAnnotation (
            int hc,
            byte[] target,
            byte[] note
            );
        public int dpstate_commitObjectState(
            int hc
            );
        /**
         * Seven input strings go in, and up to six output strings plus a return code come back
         * through the references. Those references point into memory owned by the native side.
         */
        public int dpstate_callPluginFunction (
            byte[] name,
            byte[] method,
            boolean bWait,
            byte[] data1,
            byte[] data2,
            byte[] data3,
            byte[] data4,
            byte[] data5,
            byte[] data6,
            byte[] data7,
            PointerByReference retCode,
            PointerByReference data1_Out,
            PointerByReference data2_Out,
            PointerByReference data3_Out,
            PointerByReference data4_Out,
            PointerByReference data5_Out,
            PointerByReference data6_Out
            );
        /**
         * The callback passed here is invoked after this call returns, so its object must stay
         * referenced until the callback has run.
         */
        public int dpstate_callPluginFunctionAsyncReturn (
            byte[] name,
            byte[] method,
            byte[] data1,
            byte[] data2,
            byte[] data3,
            byte[] data4,
            byte[] data5,
            byte[] data6,
            byte[] data7,
            PluginfunctionCallbackfunction pcall,
            IntByReference cookie
            );
        public void dpstate_releaseSerialProcessing ();
        public int dpstate_callCustomfunction (
        	byte[] HostId, 
        	byte[] ParameterData, 
        	byte[] Parameter1, 
        	PluginfunctionCallbackCustomfunctionIntern fCallback, 
        	PointerByReference param
    	);
        public int dpstate_callCustomfunctionSynchronous(
        	byte[] sHostId,
        	byte[] sCustomParamHandle,
        	byte[] sParam1,
        	PointerByReference retCode
    	);
        public int dpstate_callCustomfunctionWithSessiondata(
        	byte[] sHostId, 
        	byte[] sCustomParamHandle, 
        	byte[] sParam1,
        	byte[] sSessionData,
        	PluginfunctionCallbackCustomfunctionIntern fCallback, 
        	PointerByReference param
    	);
        public void custom_newCustomParam (
            byte[] name
            );
        public void custom_addCustomParamValue (
            byte[] handle,
            byte[] valueName,
            byte[] value
            );
        public void custom_addCustomParamChildParam (
            byte[] handle,
            byte[] value1,
            byte[] value2
            );
        public void custom_deleteCustomParam (
            byte[] handle
            );
        public Pointer custom_getCustomParamValue (
            byte[] parentsHandle,
            byte[] valueName
            );
        public PointerByReference custom_getCustomParamData (
            Pointer cpHandle,
            IntByReference dataSize
            );
        public int custom_toFront (
            Pointer handle
            );
        public int custom_getNextCustomParamPair (
            Pointer handle,
            PointerByReference name,
            PointerByReference value
            );
        public int custom_getNextComplexCustomParamPair (
            Pointer handle,
            PointerByReference name,
            PointerByReference value,
            IntByReference dataSize
            );
        /**
         * The callback stays registered natively until custom_removeHostCustomfunction is called,
         * so its Java object must be kept referenced until then.
         */
        public int custom_addHostCustomfunction(
        	byte[] sCustomfunctionHandle,
        	CustomfunctionCall fCallback
    	) ;
        public int custom_removeHostCustomfunction(
        	byte[] sCustomfunctionHandle
    	);
        public int custom_callCustomfunctionCallback(
        	byte[] name,
        	byte[] param1
    	);
        public int custom_resolveHostId(
        	byte[] param1
    	);
        public Pointer custom_resolvePluginName(
        	byte[] param1
    	);
        public int dpbuild_tableBegin (
            byte[] name,
            int columns
            );
        /**
         * This native signature fixes a row at 25 column arguments, so a table built through this
         * binding has at most 25 columns.
         */
        public int dpbuild_tableAddRow (
            byte[] name,
            byte[] col1,
            byte[] col2,
            byte[] col3,
            byte[] col4,
            byte[] col5,
            byte[] col6,
            byte[] col7,
            byte[] col8,
            byte[] col9,
            byte[] col10,
            byte[] col11,
            byte[] col12,
            byte[] col13,
            byte[] col14,
            byte[] col15,
            byte[] col16,
            byte[] col17,
            byte[] col18,
            byte[] col19,
            byte[] col20,
            byte[] col21,
            byte[] col22,
            byte[] col23,
            byte[] col24,
            byte[] col25
            );
        public int dpbuild_listBegin (
            byte[] name
            );
        public int dpbuild_listAddItem (
            byte[] name,
            byte[] item
            );
        public Pointer dpbuild_get (
            byte[] name
            );
        public int dpbuild_clear (
            byte[] name
            );
        public int dpbuild_clearAll ();
        public int dpbuild_next (
            byte[] name,
            PointerByReference nextname
            );
        /**
         * The item length is returned through itemSize, so the content is not limited to
         * zero-terminated text.
         */
        public Pointer dpbuild_next2 (
            byte[] name,
            IntByReference itemSize
            );
        public Pointer dpbuild_set (
            byte[] name
            );
        public Pointer dphelper_getConnectorBuildTime ();
        public Pointer dphelper_getConnectorBuildRevision ();
        public void dphelper_logMessage (
            byte[] connector,
            byte[] context,
            int severity,
            byte[] message
            );
        
        /**
         * Callback function registered with custom_addHostCustomfunction
         * to enable the DP CoreServer to call a custom-function.
         */
        public interface CustomfunctionCall extends Callback {
        	/**
             * @param name Of the custom-function.
             * @param parameters Binding data.
             * @param error Error message.
             * @return An int 0 for success and non-zero values for problems/errors/failures.
        	 */
            public int invoke(Pointer name, Pointer parameters, Pointer error);
        }
        /**
         * Struct which collects method pointers for the DP CoreServer callbacks.
         */
        @Structure.FieldOrder({ "beginHostAction", "setParentObject", "setActionProperty", "commitObjectState", "setActionAnnotation" })
        public class StructHostApi extends Structure {
            /**
             * Typedef for the {@link StructHostApi StructHostApi} Callback function 
             * To enable the DP CoreServer to set the id of a parent object.
             */
            public interface SetParentObject extends Callback {
                public int invoke(int hc, Pointer parentName, Pointer parentId);
            }
            /**
             * Typedef for the {@link StructHostApi StructHostApi} Callback function 
             * To enable the DP CoreServer to set a property on an object.
             */
            public interface SetActionProperty extends Callback {
                public int invoke(int hc, Pointer name, Pointer content);
            }
            /**
             * Typedef for the {@link StructHostApi StructHostApi} Callback function 
             * To enable the DP CoreServer to set a annotation on an object.
             */
            public interface SetActionAnnotation extends Callback {
                public int invoke(int hc, Pointer target, Pointer note);
            }
            public interface CommitObjectState extends Callback {
                public int invoke(int hc);
            }
            /**
             * Typedef for the {@link StructHostApi StructHostApi} Callback function 
             * To enable the DP CoreServer to instruct the connector itself to begin working on a certain task.
             */
            public interface BeginHostAction extends Callback {
                public int invoke(int hc, Pointer connectorClassName, Pointer trackingKey, Pointer displaybarText, Pointer hostId);
            }
            
            /**
             * With JNA, the order of these fields defines the struct layout the native side reads.
             * Reordering them moves each callback into a different slot.
             */
            public BeginHostAction beginHostAction;
            public SetParentObject setParentObject;
            public SetActionProperty setActionProperty;
            public CommitObjectState commitObjectState;
            public SetActionAnnotation setActionAnnotation;
        }
        /**
         * Callback function which is called when a plugin completes an operation
         * started with dpstate_callPluginFunctionAsyncReturn.
         * @param stateHandle The object state handle.
         * @param error Could be {@link JnaError#SUCCESS SUCCESS} or one of the other {@link JnaError errors}.
         * @param output1 The first output string.
         * @param output2 The second output string.
         * @param output3 The third output string.
         * @param output4 The fourth output string.
         * @param output5 The fifth output string.
         * @param output6 The sixth output string. 
         * @param output7 The seventh output string. 
         */
        public interface PluginfunctionCallbackfunction extends Callback {
        	/**
        	 * Matches the seven output strings of the asynchronous plugin call that registered it.
        	 */
        	public int invoke(int stateHandle, int error, byte[] output1, byte[] output2, byte[] output3, byte[] output4, byte[] output5, byte[] output6, byte[] output7);
        }
        /**
         * Callback function to get informed about the outcome of a custom-function.
         * @param parameters Binding data.
         * @param error Error message.
         * @param action Callback-function.
         */
        public interface PluginfunctionCallbackCustomfunctionIntern extends Callback {
        	public int invoke(Pointer parameters, Pointer error, int action);
        }
    };
    
    /* -------------------------------------------------------------- */
    /* CONSTRUCTOR C O N S T R U C T O R C O N S T R U C T O R */
    protected JnaConnector(final String connectorPath) throws ConnectorException {
        initConnector(connectorPath);
    }

    /**
     * Creates an object of JnaConnector and loads the native dll/so.</br>
     * <p>  
     * @throws ConnectorException if the library could not be loaded. 
     */
    protected JnaConnector() throws ConnectorException {
        // "." is resolved against the process working directory.
        initConnector(".");
    }
    
    /**
     * Loads the optional connectorutility library to read the registry path entries, then loads
     * wkflwapi and builds the module APIs in dependency order. Only UnsatisfiedLinkError is
     * handled here; any other exception aborts construction.
     */
    private void initConnector(final String connectorPath) throws ConnectorException { 
    	String modifiedPath = connectorPath;
    	try {
    		System.out.println("try to load connectorutility");
    		// This search path applies only to the library named "connectorutility"; wkflwapi gets
    		// its own entry below.
    		NativeLibrary.addSearchPath("connectorutility", connectorPath);
    		utilityInstance = Native.loadLibrary("connectorutility",UtilityLibrary.class);
            utilityInstance.loadConnectorUtilityDll();
            // The "binary" entry decides where wkflwapi is loaded from, so it is read before the
            // other entries.
            String sResolvedBinaryPath = UTF8Converter.fromUTF8(utilityInstance.getPath(UTF8Converter.toUTF8("binary")));
            System.out.println("resolved binary path: "+ sResolvedBinaryPath);
            // An empty result keeps the caller's directory. For example, connectorPath "." with an
            // empty entry loads wkflwapi from "."; an entry of "C:\dp\bin" loads it from there
            // instead.
            if(sResolvedBinaryPath.isEmpty() == false){
	            modifiedPath = sResolvedBinaryPath;
	        }            
            // Stored even when empty, so this getter returns "" when the utility library loaded
            // but had no entry, and null when the library could not be loaded.
            this.registryBinaryPath = sResolvedBinaryPath;
            this.registryGlobalfixPath = UTF8Converter.fromUTF8(utilityInstance.getPath(UTF8Converter.toUTF8("globalfix")));
            this.registryGlobalvarPath = UTF8Converter.fromUTF8(utilityInstance.getPath(UTF8Converter.toUTF8("globalvariable")));
            this.registrylocalPath = UTF8Converter.fromUTF8(utilityInstance.getPath(UTF8Converter.toUTF8("local")));
            // The utility library is released before wkflwapi is loaded; from here on only
            // connectorInstance is used.
            utilityInstance.unloadConnectorUtilityDll(); 
            utilityInstance = null;       
        } catch (UnsatisfiedLinkError errorUtility) {
        	// A missing utility library is not fatal: modifiedPath keeps connectorPath, and all
        	// four registry paths stay null.
        	System.err.println("Couldn't load ConnectorUtility.DLL. Using connectorPath to load Pathes. " + errorUtility);
        }
    	
	    try {
	        NativeLibrary.addSearchPath("wkflwapi", modifiedPath);
	        
	        connectorInstance = Native.loadLibrary("wkflwapi",ConnectorLibrary.class,
	            Collections.singletonMap(Library.OPTION_TYPE_MAPPER, callbackTypeMapper()));
	        /* *****I N I T I A L I Z E  M O D U L E S/API I M P L E M E N T A T I O N S */
	        /* init helperApi first because it is used to log messages in the other
	         * module initializations */
	        helperApi = new JnaHelperApi(this.connectorInstance);
	        /* init hostApi, then initApi with the host api struct; initApi
	         * is initialized before stateApi and buildApi */
	        hostApi = new JnaHostApi(this);
	        // hostApi must exist first because initApi receives its callback struct. initApi also
	        // receives the directory wkflwapi was actually loaded from.
	        initApi = new JnaInitApi(this.connectorInstance, hostApi.getHostApiStruct(), this, modifiedPath);
	        // customfunctionApi and stateApi reference each other
	        customfunctionApi = new JnaCustomfunctionApi(this.connectorInstance, initApi, helperApi);
	        // customfunctionApi is created without a state API and only becomes complete at the
	        // next line; it must not be used between these two calls.
	        stateApi = new JnaStateApi(this.connectorInstance, customfunctionApi);
	        customfunctionApi.setStateApi(stateApi);
	        buildApi = new JnaBuildApi(this.connectorInstance);
	    	helperApi.logMessage("JnaConnector", "initConnector", IHelperApi.LOGLEVEL.NORMAL, "All jdpconnect modules initialized");
	    	// Runs only after every module exists, so code reached from here can rely on all
	    	// getters being set.
	    	super.init();
	    } catch (UnsatisfiedLinkError errorConnector) {
	    	// The message names the path actually tried, which can be the registry path rather
	    	// than the constructor argument.
	    	throw new ConnectorException("Failed to load connector library from path " + modifiedPath);
	    }
    }

    /**
     * Type mapper that lets callbacks receive zero-terminated native strings as byte arrays.
     */
    private static DefaultTypeMapper callbackTypeMapper() {
        DefaultTypeMapper mapper = new DefaultTypeMapper();
        mapper.addFromNativeConverter(byte[].class, new FromNativeConverter() {
            public Object fromNative(Object nativeValue, FromNativeContext context) {
                Pointer p = (Pointer) nativeValue;
                return p == null ? null : p.getByteArray(0, (int) p.indexOf(0, (byte) 0));
            }
            public Class<?> nativeType() {
                return Pointer.class;
            }
        });
        return mapper;
    }

    /**
    * Dispose method to remove instance of the native library. 
    */
    @Override
    public void disposeLibrary() {
    	// Only clears these two references; no unload function of the native library is called
    	// here.
    	connectorInstance = null;
    	utilityInstance = null;
    }
    
    public IInitApi getInitApi() {
        return this.initApi;
    }

    public IStateApi getStateApi() {
        return this.stateApi;
    }
    
    public IBuildApi getBuildApi() {
        return this.buildApi;
    }

    public IHelperApi getHelperApi() {
        return this.helperApi;
    }
    
    public ICustomfunctionApi getCustomfunctionApi() {
        return this.customfunctionApi;
    }
    
    /* R E G I S T R Y - P A T H */
    private String registryBinaryPath;
    private String registryGlobalfixPath;
    private String registryGlobalvarPath;
    private String registrylocalPath;
    
    public String getRegistryBinaryPath() {
    	return registryBinaryPath;
    }
    
    public String getRegistryGlobalfixPath() {
    	return registryGlobalfixPath;
    }
    
    public String getRegistryGlobalvarPath() {
    	return registryGlobalvarPath;
    }
    
    public String getRegistryLocalPath() {
    	return registrylocalPath;
    }
}
