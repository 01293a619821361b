/*
 * A JSF method binding that, when invoked, opens the resource navigator at a given resource id,
 * with a hint built from a source, relationship and target. The four values are kept in fields and
 * pass through JSF state saving, so the binding survives between requests. saveState and
 * restoreState must keep one order: superclass state first, then the id, source, relationship and
 * target.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseMethodBinding;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;

import java.util.ArrayList;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodNotFoundException;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class RelatedResourcesMethodBinding extends BaseMethodBinding {
    private long _moid;
    private String _source;
    private String _relationship;
    private String _target;

    public RelatedResourcesMethodBinding(long moid, String source, 
                                         String relationship, String target) {
        _moid = moid;
        _source = source;
        _relationship = relationship;
        _target = target;
    }

    @Override
    public Object invoke(FacesContext context, Object[] parms)
        throws EvaluationException, MethodNotFoundException {
        // Example: source "A", relationship "R", target "B" gives the hint "RELATIONSHIP:A:R:B". A
        // null part is appended as the text "null".
        StringBuffer navHint = new StringBuffer("RELATIONSHIP:");
        navHint.append(_source).append(':').append(_relationship).append(':').append(_target);
        NavUtil.launchResourceNavigator(String.valueOf(_moid), navHint.toString());
        // The arguments are ignored, and the null result carries no value.
        return null;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
      // The array comes from saveState below and is read by position, so adding a field means
      // changing both methods in the same order.
      Object[] values = (Object[])state;
        int i = 0;

        super.restoreState(context, values[i++]);

        // The id was stored boxed as a Long, so it is cast and unboxed here.
        _moid = ((Long)UIComponentBase.restoreAttachedState(context, values[i++])).longValue();
        _source = (String)UIComponentBase.restoreAttachedState(context, values[i++]);
        _relationship = (String)UIComponentBase.restoreAttachedState(context, values[i++]);
        _target = (String)UIComponentBase.restoreAttachedState(context, values[i++]);
    }

    @Override
    public Object saveState(FacesContext context) {
      ArrayList<Object> list = new ArrayList<Object>();

      list.add(super.saveState(context));

      // The id is boxed because attached-state saving works on objects.
      list.add(UIComponentBase.saveAttachedState(context, Long.valueOf(_moid)));
      list.add(UIComponentBase.saveAttachedState(context, _source));
      list.add(UIComponentBase.saveAttachedState(context, _relationship));
      list.add(UIComponentBase.saveAttachedState(context, _target));

      return list.toArray();
    }
}
