package com.ibm.usmi.console.widgets.wizard;

import java.util.ArrayList;
import java.util.List;

import com.ibm.usmi.console.faces.model.AbstractWizardPageSet;
import com.ibm.usmi.console.faces.model.IWizardPage;
import com.ibm.usmi.console.faces.model.PageStatus;

/* Stand-in for the console wizard's state machine: the steps (page beans) and the current one; next and back
 * move over the shown steps (the page left does its work after, the page shown its work before), next and finish
 * only from a page whose entries check out. */
public abstract class UsmcAbstractWizardStateMachine {
    /** The steps of the wizard, in order. */
    public static class StepsModel {
        private final List<IWizardPage> steps = new ArrayList<IWizardPage>();

        public void addSteps(AbstractWizardPageSet pageSet) { steps.addAll(pageSet.getPages()); }

        public List<IWizardPage> getSteps() { return steps; }
    }

    protected String m_currentStep;
    protected StepsModel m_stepsModel;

    public abstract void reset();

    protected abstract boolean finish();

    protected abstract String yesAction();

    protected abstract void performPreProcessing(String stepName);

    protected abstract void performPostProcessing(String stepName);

    public void resetWizard() {
        m_stepsModel = new StepsModel();
        reset();
        for (IWizardPage page : m_stepsModel.getSteps()) {
            page.reset();
        }
        m_currentStep = m_stepsModel.getSteps().isEmpty() ? null : m_stepsModel.getSteps().get(0).getPageName();
    }

    public String getCurrentStep() { return m_currentStep; }

    public StepsModel getStepsModel() { return m_stepsModel; }

    public String nextAction() { return move(1); }

    public String backAction() { return move(-1); }

    public String finishAction() {
        if (current().validate(true) == PageStatus.VALID && finish()) {
            resetWizard();
        }
        return null;
    }

    public String cancelAction() { return yesAction(); }

    private IWizardPage current() {
        for (IWizardPage page : m_stepsModel.getSteps()) {
            if (page.getPageName().equals(m_currentStep)) {
                return page;
            }
        }
        throw new IllegalStateException("No wizard step " + m_currentStep);
    }

    private String move(int direction) {
        List<IWizardPage> steps = m_stepsModel.getSteps();
        IWizardPage from = current();
        if (direction > 0 && from.validate(true) != PageStatus.VALID) {
            return null;
        }
        for (int i = steps.indexOf(from) + direction; i >= 0 && i < steps.size(); i += direction) {
            if (!steps.get(i).isHidden()) {
                String next = steps.get(i).getPageName();
                from.performPostProcessing();
                performPreProcessing(next);
                steps.get(i).performPreProcessing();
                m_currentStep = next;
                performPostProcessing(next);
                break;
            }
        }
        return null;
    }
}
