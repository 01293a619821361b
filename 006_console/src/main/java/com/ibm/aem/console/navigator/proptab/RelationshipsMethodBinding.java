/*
 * A JSF method binding that, when invoked, opens the resource navigator at a given resource id
 * with a perspective hint. The id and perspective pass through JSF state saving. saveState and
 * restoreState keep one order: superclass state, then id, then perspective.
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
public class RelationshipsMethodBinding extends BaseMethodBinding {
    private long _moid;
    private String _perspective;

    public RelationshipsMethodBinding(long moid, String perspective) {
        _moid = moid;
        _perspective = perspective;
    }

    @Override
    public Object invoke(FacesContext context, Object[] parms)
        throws EvaluationException, MethodNotFoundException {
        // Example: perspective "P" gives the hint "PERSPECTIVE:P:TABLE_RELATIONSHIP". The
        // arguments are ignored and nothing is returned.
        NavUtil.launchResourceNavigator(String.valueOf(_moid), "PERSPECTIVE:" + _perspective + ":TABLE_RELATIONSHIP");
        return null;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
      // The array is read by position in the order saveState wrote it.
      Object[] values = (Object[])state;
        int i = 0;

        super.restoreState(context, values[i++]);

        // The id was saved boxed, so it is cast and unboxed.
        _moid = ((Long)UIComponentBase.restoreAttachedState(context, values[i++])).longValue();
        _perspective = (String)UIComponentBase.restoreAttachedState(context, values[i++]);
    }

    @Override
    public Object saveState(FacesContext context) {
      ArrayList<Object> list = new ArrayList<Object>();

      list.add(super.saveState(context));

      // The id is boxed for attached-state saving.
      list.add(UIComponentBase.saveAttachedState(context, Long.valueOf(_moid)));
      list.add(UIComponentBase.saveAttachedState(context, _perspective));

      return list.toArray();
    }
}
