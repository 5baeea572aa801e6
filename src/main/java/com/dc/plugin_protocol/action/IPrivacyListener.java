package com.dc.plugin_protocol.action;

/**
 * Answers of the consent dialogs, and the links that open the app's own documents.
 */
public interface IPrivacyListener {

	void agree();

	void refuse();

	void showPrivacyPolicy();

	void showUserAgreement();

	void showThirdPartyList();
}
