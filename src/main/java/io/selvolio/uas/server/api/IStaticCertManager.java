package io.selvolio.uas.server.api;

/**
 * 静态证书
 *
 */
public interface IStaticCertManager {
    /**
     * get Static Cert By Cert
     */
    StaticCert byCert(String cert);
    /**
     * get Static Cert By RefreshCert
     */
    StaticCert byRefreshCert(String refreshCert);
    /**
     * Writes report success as a boolean; delete takes an id, not a cert.
     */
    boolean add(StaticCert staticCert);
    boolean update(StaticCert staticCert);
    boolean delete(String id);
}
