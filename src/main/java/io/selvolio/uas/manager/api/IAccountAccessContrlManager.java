/*
 * Contract for adding, updating and finding AccountAccessContrl records by account id, plus
 * removeCache for the same id.
 */
package io.selvolio.uas.manager.api;

public interface IAccountAccessContrlManager {
	AccountAccessContrl add(AccountAccessContrl aac);
	boolean update(AccountAccessContrl aac);
	AccountAccessContrl find(String accid);
	void removeCache(String accid);
}
