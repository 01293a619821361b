package com.ibm.aem.common;

public class Copyright {
    
    public static final String IBM_COPYRIGHT_STATEMENT = "(C)Copyright Acme Ltd.  2008, 2011"; //$NON-NLS-1$
}
