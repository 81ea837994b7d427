/*
 * Runnable that login passes to PhoneBindManager.sendSms; when run, it fails the login with
 * ERROR_FAILED2.
 */
package com.torbedor.iReader.account;

class SmsLoginTimeoutTask implements Runnable {

    final SmsLogin owner;
    
    SmsLoginTimeoutTask(SmsLogin host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.onLoginFailed(SmsLogin.ERROR_FAILED2);
    }
}
