package com.ibm.usmi.client.cim;

import java.util.Locale;
import javax.cim.CIMArgument;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/* Stand-in for the platform's CIM client: WBEM operations against one CIM server (CIM-XML). */
public interface IUsmiCimClient {
    void initialize(CIMObjectPath server, Subject subject, Locale[] locales) throws WBEMException;
    void close();
    void setTimeout(int millis);
    CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeClassOrigin, String[] propertyList) throws WBEMException;
    CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeClassOrigin, String[] propertyList) throws WBEMException;
    CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath path) throws WBEMException;
    CloseableIterator<CIMInstance> associators(CIMObjectPath source, String assocClass, String resultClass, String role, String resultRole,
            boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws WBEMException;
    CloseableIterator<CIMObjectPath> associatorNames(CIMObjectPath source, String assocClass, String resultClass, String role, String resultRole) throws WBEMException;
    CloseableIterator<CIMInstance> references(CIMObjectPath source, String resultClass, String role, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws WBEMException;
    void modifyInstance(CIMInstance instance, String[] propertyList) throws WBEMException;
    Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument<?>[] in, CIMArgument<?>[] out) throws WBEMException;
}
