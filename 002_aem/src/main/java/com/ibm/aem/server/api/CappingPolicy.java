package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Package-private and abstract, so only subclasses in this package can be created.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
/**
 *  
 * Capping Policies will force the power consumption of a managed
 * object. Capping policies can be either absolute or percentage. 
 * 
 *  
 */
abstract class CappingPolicy extends Policy
{
	/* The absolute policy type */
	public static final short ABSOLUTE_POWER_CAP = 1;
	
	/* The percentage policy type */
	public static final short PERCENT_POWER_CAP = 2;
	
	/* The state of the policy is off */
	public static final short STATE_OFF = 3;
	
	/* The state of the policy is on */
	public static final short STATE_ON = 4;
	
	/* Set the power cap type */
	private short _powerCapType = -1;
	
	/**
	 * False means the cap applies to output power. Only the constructors that take this flag, or
	 * the setter, can change it.
	 */
	private boolean _isInputPowerCap = false;

	/* Set the power cap value */
	private int _powerCapValue = -1;
	
	/* The state of this policy */
	private short _policyState = -1; 
		
	/**
	 * This constructor never sets the input flag, so it stays false and the cap is treated as an
	 * output cap.
	 */
	public CappingPolicy(String name, String description, short powerCapType, int powerCapValue, short policyState, short policyType)
	{
		super(name, description, policyType);
		_powerCapType = powerCapType;
		_powerCapValue = powerCapValue;
		_policyState = policyState;
	}//end constructor
	
	/**
	 * This is the same as above, but it passes an explicit policy id to the superclass.
	 */
	protected CappingPolicy(String name, String description, short powerCapType, int powerCapValue, short policyState, short policyType, String policyId)
	{
		super(name, description, policyType, policyId);
		_powerCapType = powerCapType;
		_powerCapValue = powerCapValue;
		_policyState = policyState;
	}//end constructor
	
    /**
     * Constructor
     * @param name - The name of the policy 
     * @param description - The description of the policy
     * @param powerCapType - The power cap type
	 * @param isInputPowerCap - is PowerCap Input or Output
     * @param powerCapValue - The power cap value
     * @param policyState - The state of the policy
     * @param policyType - The policy type
     */
    public CappingPolicy(String name,
    		                String description,
    		                short powerCapType,
							boolean isInputPowerCap,
    		                int powerCapValue,
    		                short policyState,
    		                short policyType)
	{
    	super(name,
    		  description,
    		  policyType);
    	_powerCapType = powerCapType;
		_isInputPowerCap = isInputPowerCap;
    	_powerCapValue = powerCapValue;
    	_policyState = policyState;
	}//end constructor
    
    /**
     * Protected because only subclasses should supply their own policy id.
     */
    protected CappingPolicy(String name,
			                String description,
			                short powerCapType,
							boolean isInputPowerCap,
			                int powerCapValue,
			                short policyState,
			                short policyType,
			                String policyId)
	{
    	super(name,
    		  description,
    		  policyType,
    		  policyId);
    	_powerCapType = powerCapType;
		_isInputPowerCap = isInputPowerCap;
    	_powerCapValue = powerCapValue;
    	_policyState = policyState;
	}//end constructor
    
    /**
     * @return the powerCapType
     */
    public short getPowerCapType()
	{return _powerCapType;}

	/**
	 * @return the isInputPowerCap
	 */
	public boolean isInputPowerCap()
	{	return _isInputPowerCap;	}
	
	/**
	 * @param inputPowerCap
	 */
	public void setInputPowerCap( boolean inputPowerCap )
	{
		_isInputPowerCap = inputPowerCap;	
	}
	
    /**
     * @return the powerCapValue
     */
    public int getPowerCapValue()
	{return _powerCapValue;}

    /**
     * Set the power cap for this policy
     * 
     * @param powerCap The power cap value
     * @param powerCapType The type of power cap value
     */
    public void setPowerCap(int powerCap, short powerCapType)
	{
        // The type and the value are always set together, so a percent value is never paired with
        // the absolute type.
        _powerCapType = powerCapType;
		_powerCapValue = powerCap;
	    
	}//end setPowerCap
    
    /**
     * @return the policyState
     */
    public short getPolicyState()
	{return _policyState;}//end getPolicyState
    
    /**
     * Set the state of the policy
     * 
     * @param state The state of the policy
     */
    public void setPolicyState(short state)	
    { _policyState = state; }

    /**
     * Get the string representation of this policy
     */
    @Override
    public String toString()
	{
		/* The string buffer object */
		StringBuffer sb = new StringBuffer();
		
		/* The power cap type */
		sb.append("PowerCapType = ");
		// Any type other than ABSOLUTE_POWER_CAP prints as PERCENT_POWER_CAP, including the
		// default of -1.
		if(_powerCapType == CappingPolicy.ABSOLUTE_POWER_CAP )
			sb.append("ABSOLUTE_POWER_CAP\n");
		else
			sb.append("PERCENT_POWER_CAP\n");
		
		/* The power cap value */
		sb.append("powerCapValue = " + _powerCapValue+"\n");
		
		/* The policy state */
		sb.append("policyState = ");
		// Any state other than STATE_ON prints as STATE_OFF, including -1.
		if(_policyState == CappingPolicy.STATE_ON )
			sb.append("STATE_ON\n");
		else
			sb.append("STATE_OFF\n");
		
		// The input flag is printed from the field directly, so false shows as OUTPUT_POWER_CAP.
		sb.append("PowerCapPowerType = ");
		if( _isInputPowerCap )
			sb.append("INPUT_POWER_CAP\n");
		else
			sb.append("OUTPUT_POWER_CAP\n");
		
		/* Append the base class */
		sb.append(super.toString());
		
		/* Return the result */
		return sb.toString();
	}//end toString
}//end class CappingPolicy
