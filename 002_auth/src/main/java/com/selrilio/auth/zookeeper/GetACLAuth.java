/*
 * Builds and caches two ZooKeeper ACL lists from digest credentials read through ESCConfigUtil,
 * falling back to built-in defaults when a key is blank. getInstance lazily creates one instance
 * via reload, and createAuth overwrites the static lists that every instance's getters return. The
 * general list gives the ESC identity all permissions and the terminal identity read-only access;
 * the router list gives both all permissions.
 */
package com.selrilio.auth.zookeeper;

import com.dc.esc.util.ESCConfigUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.ACL;
import org.apache.zookeeper.data.Id;
import org.apache.zookeeper.server.auth.DigestAuthenticationProvider;

public class GetACLAuth {
	private static final Log log = LogFactory.getLog(GetACLAuth.class);

	/** 业务服务端的ACL，有2个，第一个拥有全部权限，第二个拥有只读权限 */
	private static List<ACL> acls = null;
	/**
	 * Same two identities as acls, but the terminal one also gets ALL; ZookeeperService applies it
	 * to router paths.
	 */
	private static List<ACL> acls_router = null;
	
	private static GetACLAuth getACLAuth = null;

	private GetACLAuth() {

	}

	public static GetACLAuth getInstance() {
		if(null == getACLAuth){
			// Only the first call builds an instance; an explicit reload rebuilds the shared lists
			// without replacing this cached reference.
			getACLAuth = reload();
		}
		return getACLAuth;
	}

	public static GetACLAuth reload() {
		GetACLAuth gaa = new GetACLAuth();
		gaa.createAuth();
		return gaa;
	}

	public void createAuth() {
		acls = new ArrayList<ACL>(2);
		acls_router = new ArrayList<ACL>(2);

		String idPasswd_esc = ESCConfigUtil.getValue("esc.auth.ESCACL");
		if (idPasswd_esc == null || idPasswd_esc.trim().length() < 1) {
			idPasswd_esc = "SmartESC:<password>";
		}

		String idPasswd_terminal = ESCConfigUtil.getValue("esc.auth.Terminal");
		if (idPasswd_terminal == null || idPasswd_terminal.trim().length() < 1) {
			idPasswd_terminal = "Terminal:<password>";
		}

		try {
			// generateDigest turns the id:password string into the hashed form stored in the ACL;
			// if the algorithm is missing, the error is logged and the list keeps only what was
			// added before the failure, possibly nothing.
			Id id1 = new Id("digest",
					DigestAuthenticationProvider.generateDigest(idPasswd_esc));
			ACL acl1 = new ACL(ZooDefs.Perms.ALL, id1);
			acls.add(acl1);

			Id id2 = new Id("digest",
					DigestAuthenticationProvider
							.generateDigest(idPasswd_terminal));
			ACL acl2 = new ACL(ZooDefs.Perms.READ, id2);
			acls.add(acl2);
		} catch (NoSuchAlgorithmException e) {

			if (log.isErrorEnabled()) {
				log.error("Create all auth failed!", e);
			}

		}

		try {
			Id id1 = new Id("digest",
					DigestAuthenticationProvider.generateDigest(idPasswd_esc));
			ACL acl1 = new ACL(ZooDefs.Perms.ALL, id1);
			acls_router.add(acl1);

			Id id2 = new Id("digest",
					DigestAuthenticationProvider
							.generateDigest(idPasswd_terminal));
			ACL acl2 = new ACL(ZooDefs.Perms.ALL, id2);
			acls_router.add(acl2);
		} catch (NoSuchAlgorithmException e) {

			if (log.isErrorEnabled()) {
				log.error("Create router auth failed!", e);
			}

		}
	}

	public List<ACL> getAllACL() {
		return acls;
	}

	public List<ACL> getRouterACL() {
		return acls_router;
	}

}
