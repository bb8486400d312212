package com.ralrerix.square.jdbc.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/*
 * This is custom Trust manager to support several modes of verification based on their certificates CN name in order to 
 * avoid host name verification issue.
 */
public class DSTrustManager implements X509TrustManager {
	//trust manager that uses default java trust manager
	X509TrustManager m_defaultTrustManager;
	//if user has specified trust store, use that as X509TrustManager
	X509TrustManager m_userSetTrustManager;
	//skip all server certificate checks, including hostname verification
	boolean m_allowSelfSigned;
	//allow hostname and cert CN name mismatch
	boolean m_certNamesMismatch;
	//hostname used in trust manager to validate with cert CN name 
	String m_host;
	//hostname in SubjectAlternativeName 
	boolean m_hostNameInSAN;

 	/**
 	 * The user trust store wins when it is set and yields an X509TrustManager. Otherwise the JVM
 	 * default is loaded, and if neither works the constructor throws.
 	 */
 	public DSTrustManager(SSLTransportParameters ssl, String host) 
	throws NoSuchAlgorithmException, KeyStoreException, CertificateException, FileNotFoundException, IOException 
	{
		m_allowSelfSigned = ssl.isAllowSelfSigned();
		m_certNamesMismatch = ssl.isCertNamesMismatch();
		m_host = host;
		m_hostNameInSAN = ssl.isHostNameInSAN();
		m_userSetTrustManager = null;
		m_defaultTrustManager = null;
		TrustManager[] tms = null;
		//when user set willing to set truststore
		if (ssl.isTrustStoreSet()) // If TrustStore is set
		{
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(ssl.getTrustManagerType());
			KeyStore trustStore = KeyStore.getInstance(ssl.getTrustStoreType());
			char[] passwd = null;
			if(null != ssl.getTrustPass()) {
				passwd = ssl.getTrustPass().toCharArray();
			}
			// Try-with-resources closes the file even when load throws on a wrong password or
			// format.
			try (FileInputStream trustIn = new FileInputStream(ssl.getTrustStore())) {
				trustStore.load(trustIn, passwd);
			}
			tmf.init(trustStore);
			tms = tmf.getTrustManagers();
			if (null != tms) {
				for (int i=0; i < tms.length; i++) {
					if (tms[i] instanceof X509TrustManager) {
						m_userSetTrustManager = (X509TrustManager)tms[0];
						break;
					}
				}
			}
		}
		if (null == m_userSetTrustManager) { //use default trust manager
			TrustManagerFactory defaultTmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the JVM's default trust store.
			defaultTmFactory.init((KeyStore) null);
			tms = defaultTmFactory.getTrustManagers();
			if (null != tms) {
				for (int i=0; i < tms.length; i++) {
					if (tms[i] instanceof X509TrustManager) {
						m_defaultTrustManager = (X509TrustManager)tms[0];
						break;
					}
				}
			}
			if (null == m_defaultTrustManager) {
		        throw new CertificateException("Can not load TrustManager.");
		    } 
		}
 	}
 	
    @Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException { 
    }

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)  
			throws CertificateException {
		// With self-signed allowed, any chain is accepted, with no chain validation and no
		// hostname check.
		if (!m_allowSelfSigned) {
			if (null != m_userSetTrustManager) {
				m_userSetTrustManager.checkServerTrusted(chain, authType);
			}
			else	{
				m_defaultTrustManager.checkServerTrusted(chain, authType);
			}
			// The hostname is checked only after chain validation passes; chain[0] is the server's
			// own certificate.
			if (!verifyHost(chain[0])) {
				throw new CertificateException("Hostname and certificate CN are mismatched.");
			}
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

 	//validate x500 principal name against hostname, '*' matches up to the next '.'
	private boolean matchName(String x500name) {
		boolean valid = false;
		int i = 0;
		int j = 0;

		while (i < x500name.length() && j < m_host.length()) {
			if (Character.toUpperCase(x500name.charAt(i)) == Character.toUpperCase(m_host.charAt(j))) {
				i++;
				j++;
			}
			else if ('*' == x500name.charAt(i)) {
				while ((j < m_host.length()) && ('.' != m_host.charAt(j))) {
					j++;
				}
				i++;
			}
			else {
				break;
			}
		}

		if ((i == x500name.length()) && (j == m_host.length())) {
			valid = true;
		}
		return valid;
	}
 	
	/**
	 * SAN entries are tried first when enabled, then the subject CN. A missing CN leaves an empty
	 * name, which fails for any non-empty host.
	 */
	private boolean verifyHost(X509Certificate x509cert) throws CertificateParsingException {
		if (m_certNamesMismatch) {
			return true;
		}
		if (null == x509cert) {
			return false;
		}
		if(m_hostNameInSAN){
			Collection<List<?>> collection;
			collection = x509cert.getSubjectAlternativeNames();
			if (null != collection) {
				//Enumerate the possible subject alternative names
				for (List<?> names : collection) {
					// Each SAN entry is an [Integer type, value] list; types 2 and 7 carry String
					// values.
					if ((names.get(0).equals(7) //iPAddress
								||names.get(0).equals(2))	//dNSName
							&& matchName((String)names.get(1))){
							return true;
					}
				}
			}
		}

		String x500name = "";
		try {
			//walk the RDNs of the subject name
			LdapName ldapname = new LdapName(x509cert.getSubjectX500Principal().getName());
			// getRdns runs right to left over the RFC 2253 name, so with several CNs the rightmost
			// one is used.
			for (Iterator<Rdn> iter = ldapname.getRdns().iterator(); iter.hasNext(); ) {
				Rdn rdn = (Rdn)iter.next();
				//CN is common name type used.
				if (rdn.getType().equalsIgnoreCase("CN")) {
					x500name = rdn.getValue().toString();
					break;
				}
			}
		}catch (InvalidNameException e) {
			return false;
		}
		return matchName(x500name);
	}

}
