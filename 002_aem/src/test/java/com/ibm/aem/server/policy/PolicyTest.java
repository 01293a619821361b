/*
 * Two tests of PowerPolicyService. The first test checks that the licensed save is refused. It
 * then writes the policy and its target set straight into persistent storage under the policy ID,
 * so a fresh service's initialize has something to restore. The second test skips initialize: it
 * fills a new service's policy, association and group maps directly, then runs one reapply pass
 * and reads the first result its listener recorded.
 */
package com.ibm.aem.server.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapPowerType;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapType;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.polling.Activator;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.persistence.IPersistentStorage;

import java.util.Collections;

import org.junit.Test;

/**
 * Saving and applying power policies is licensed, so the running policy service refuses a save; a
 * policy a licensed save stored, applied to a server, is restored and re-applied by the policy service's start
 * (which runs without the licence), with its apply task and a not-enforced event for the server; the remove
 * task is there by its ID.
 */
public class PolicyTest {
    /**
     * Writes the UTF-8 bytes of data under key in the persistent storage named by the class's full
     * name. The storage is opened before the write and closed after it.
     */
    private static void store(Class<?> storage, String key, String data) throws Exception {
        IPersistentStorage store = Activator.getPersistenceService(true).getPersistentStorage(storage.getName());
        store.open();
        store.writeData(key, data.getBytes("UTF-8"));
        store.close();
    }

    @Test
    public void saveRefusedStoredPolicyRestoredAndReappliedAtTheStart() throws Exception {
        Started.start();
        Server server = Started.server("saver", "7870", "AC1");
        // The capability is set on the returned Server object and only takes effect once
        // setResourceData writes it back.
        server.getResourceCapabilities().setPowerSaverCapable(true);
        Started.db.setResourceData(server);
        SystemPowerModePolicy policy = new SystemPowerModePolicy("saver1", "static",
                new PowerSaverMode(PowerSaverMode.PowerSaverValue.STATIC_POWER_SAVER, false));
        assertEquals(IPowerPolicyService.PolicyReturnValue.INVALID_LICENSE, Activator.getPolicyService(20000).savePolicy(policy));

        // The policy ID is the key in both storages and the suffix of the apply task's ID checked
        // below.
        String id = policy.getPolicyID();
        store(PowerPolicy.class, id, policy.getStorableString());
        TargetSet targets = new TargetSet();
        targets.add(server.getMoid());
        store(SystemPoliciesList.class, id, targets.getStorableString());
        // A new service, not the one the Activator returned, so initialize has to rebuild its
        // state from the stored data alone.
        PowerPolicyService started = new PowerPolicyService();
        started.initialize();

        assertEquals(policy, started.getPolicy(id));
        // The apply task is found under the prefix followed by the policy ID.
        assertTrue(Activator.getTaskService(true).getByTaskID(ApplyPolicyNonInteractiveTask.APPLY_POLICY_TASK_ID_PREFIX + id)
                instanceof ApplyPolicyNonInteractiveTask);
        // The remove task is registered under its class's full name, not under a policy ID.
        assertTrue(Activator.getTaskService(true).getByTaskID(RemoveSystemModePolicyTask.class.getName())
                instanceof RemoveSystemModePolicyTask);
        assertEquals(Collections.singletonList(id), started.getPoliciesForSystem(server.getMoid()));
        boolean notEnforced = false;
        // Every event returned for the server is scanned, and one with the not-enforced key is
        // enough.
        for (EventData event : Started.db.getEventData(0, Integer.MAX_VALUE, server.getMoid())) {
            notEnforced |= event.getEventTextKey().equals("EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_SYSTEM");
        }
        assertTrue(notEnforced);
    }

    @Test
    public void outputGroupCapPolicyIsRefusedForAGroupWithAnInputPowerServer() throws Exception {
        Started.start();
        Server server = Started.server("acCapped", "7870", "AC1");
        server.getResourceCapabilities().setPowerCappingSetCapable(true);
        PowerCapSettings cap = new PowerCapSettings(server.getMoid());
        // The policy's 500 lies inside this 300 to 600 cap range. What differs is the cap type:
        // the server's is AC input data, while the policy asks for OUTPUT.
        cap.setPCapMin(300);
        cap.setPCapMax(600);
        cap.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        server.setPowerCapSettings(cap);
        Started.db.setResourceData(server);
        // A group with the server as its only member is the policy's target.
        IGroup group = Started.host.groups.createGroup("ACROW", "AC row");
        Started.host.groups.addMember(group, server.getMoid());

        PowerPolicyService service = new PowerPolicyService();
        GroupPowerCappingPolicy policy = new GroupPowerCappingPolicy("dc", "", PowerCapType.ABSOLUTE, PowerCapPowerType.OUTPUT, 500);
        // The maps are filled directly, which works because the test shares the service's package.
        // The association and the group entry are both keyed by the group's object ID.
        service.policyList.put(policy.getPolicyID(), policy);
        TargetSet targets = new TargetSet();
        targets.add(group.getObjectID());
        service.policyAssociationList.put(policy.getPolicyID(), targets);
        service.groupList.put(group.getObjectID(), new GroupPoliciesList(group.getObjectID()));
        PolicyReapplyAction reapply = new PolicyReapplyAction(service, policy.getPolicyID(), null);
        reapply.reapplyOnePolicy(); // as its process runs it once licensed
        // Only the first result is checked; it must report the power type mismatch.
        assertEquals(PolicyActionListener.PolicyResultCode.INCORRECT_POWER_TYPE, reapply.listener.getResults().get(0).getResult());
    }
}
