package com.ibm.usmi.client.cim;

/* Stand-in for the platform: IUsmiCimClient is not available here; only the members this project calls. */
public class IUsmiCimClient {
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance(javax.cim.CIMObjectPath cIMObjectPath, boolean bValue1, boolean bValue, Object value) { return null; }
    public javax.wbem.CloseableIterator enumerateInstances(javax.cim.CIMObjectPath cIMObjectPath, boolean bValue1, boolean bValue2, boolean bValue, Object value) { return null; }
    public javax.wbem.CloseableIterator associators(javax.cim.CIMObjectPath cIMObjectPath, String text1, String text, Object value1, Object value2, boolean bValue1, boolean bValue, Object value) { return null; }
    public javax.wbem.CloseableIterator associatorNames(javax.cim.CIMObjectPath cIMObjectPath, String text1, String text, Object value1, Object value) { return null; }
    public javax.wbem.CloseableIterator references(javax.cim.CIMObjectPath cIMObjectPath, String text, Object value1, boolean bValue1, boolean bValue, Object value) { return null; }
    public Object modifyInstance(javax.cim.CIMInstance cIMInstance, String[] stringArray) { return null; }
    public Object initialize(javax.cim.CIMObjectPath cIMObjectPath, javax.security.auth.Subject subject, Object value) { return null; }
    public javax.cim.CIMObjectPath invokeMethod(javax.cim.CIMObjectPath cIMObjectPath, String text, javax.cim.CIMArgument[] cIMArgumentArray1, javax.cim.CIMArgument[] cIMArgumentArray) { return null; }
    public Object close() { return null; }
    public Object setTimeout(int iValue) { return null; }
    public javax.wbem.CloseableIterator enumerateInstanceNames(javax.cim.CIMObjectPath cIMObjectPath) { return null; }
}
