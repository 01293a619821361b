package com.ibm.usmi.server.security.cts.impl;

import com.ibm.usmi.server.security.cts.services.CTSException;
import com.ibm.usmi.server.security.cts.services.IAuthRegistry;
import com.ibm.usmi.server.security.cts.services.ICTS;
import com.ibm.usmi.server.security.cts.services.ICredential;
import com.ibm.usmi.server.security.cts.services.IIdentity;
import com.ibm.usmi.server.security.cts.services.IMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/* Stand-in for the platform's credential store (CTS): registries, identities and mappings kept in memory. */
public class CTSImpl implements ICTS {
    private static final CTSImpl instance = new CTSImpl();
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Registry> registries = new LinkedHashMap<String, Registry>();
    private final Map<String, Identity> identities = new LinkedHashMap<String, Identity>();
    private final Map<String, Mapping> mappings = new LinkedHashMap<String, Mapping>();

    public static CTSImpl getInstance() { return instance; }

    public synchronized String addAuthRegistry(String name, char[] password, String type) {
        Registry r = new Registry("R" + ids.incrementAndGet(), name, type);
        registries.put(r.id, r);
        return r.id;
    }

    public synchronized IAuthRegistry getAuthRegistry(String name, String type) {
        for (Registry r : registries.values()) {
            if (r.name.equals(name) && r.type.equals(type)) return r;
        }
        return null;
    }

    public synchronized IAuthRegistry getAuthRegistryById(String registryId) { return registries.get(registryId); }

    public synchronized List<IAuthRegistry> getAllAuthRegistriesByTargetService(String targetService) {
        List<IAuthRegistry> list = new ArrayList<IAuthRegistry>();
        for (Registry r : registries.values()) {
            if (r.targets.contains(targetService)) list.add(r);
        }
        return list;
    }

    public synchronized void associateTargetServiceToAuthRegistry(String targetService, String registryId, boolean associate) throws CTSException {
        Registry r = registry(registryId);
        if (associate) r.targets.add(targetService); else r.targets.remove(targetService);
    }

    public synchronized void removeAuthRegistry(String registryId) {
        Registry r = registries.remove(registryId);
        if (r != null) for (IIdentity i : r.getAllIdentities()) removeIdentity(i.getIdentityId());
    }

    public synchronized String addIdentity(String userPrincipal, ICredential credential, String registryId) throws CTSException {
        Identity i = new Identity("I" + ids.incrementAndGet(), userPrincipal, credential, registry(registryId));
        identities.put(i.id, i);
        return i.id;
    }

    public synchronized IIdentity getIdentityById(String identityId) { return identities.get(identityId); }

    public synchronized void removeIdentity(String identityId) { identities.remove(identityId); }

    public synchronized void addMapping(IIdentity source, IIdentity target, String targetService, String mappingName) {
        Mapping m = new Mapping("M" + ids.incrementAndGet(), source, target, targetService, mappingName);
        mappings.put(m.id, m);
    }

    public synchronized IMapping getMapping(String sourceUser, String targetService, int credentialType, String mappingName) {
        for (IMapping m : getMapping(sourceUser, targetService, mappingName)) {
            if (m.getTargetUserIdentity().getCredential().getCredentialType() == credentialType) return m;
        }
        return null;
    }

    /** The mappings of the source user at the target service; a null name matches any. */
    public synchronized List<IMapping> getMapping(String sourceUser, String targetService, String mappingName) {
        List<IMapping> list = new ArrayList<IMapping>();
        for (Mapping m : mappings.values()) {
            if (m.source.getUserPrincipal().equals(sourceUser) && m.targetService.equals(targetService)
                    && (mappingName == null || mappingName.equals(m.name))) list.add(m);
        }
        return list;
    }

    public synchronized void removeMapping(String mappingId) { mappings.remove(mappingId); }

    private Registry registry(String registryId) throws CTSException {
        Registry r = registries.get(registryId);
        if (r == null) throw new CTSException("No auth registry " + registryId);
        return r;
    }

    private class Registry implements IAuthRegistry {
        final String id, name, type;
        final Set<String> targets = new CopyOnWriteArraySet<String>();

        Registry(String id, String name, String type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        public String getRegistryId() { return id; }

        public List<IIdentity> getAllIdentities() {
            synchronized (CTSImpl.this) {
                List<IIdentity> list = new ArrayList<IIdentity>();
                for (Identity i : identities.values()) if (i.registry == this) list.add(i);
                return list;
            }
        }
    }

    private static class Identity implements IIdentity {
        final String id, user;
        final ICredential credential;
        final Registry registry;

        Identity(String id, String user, ICredential credential, Registry registry) {
            this.id = id;
            this.user = user;
            this.credential = credential;
            this.registry = registry;
        }

        public String getIdentityId() { return id; }

        public String getUserPrincipal() { return user; }

        public ICredential getCredential() { return credential; }
    }

    private static class Mapping implements IMapping {
        final String id, targetService, name;
        final IIdentity source, target;

        Mapping(String id, IIdentity source, IIdentity target, String targetService, String name) {
            this.id = id;
            this.source = source;
            this.target = target;
            this.targetService = targetService;
            this.name = name;
        }

        public String getMappingId() { return id; }

        public IIdentity getSourceUserIdentity() { return source; }

        public IIdentity getTargetUserIdentity() { return target; }
    }
}
