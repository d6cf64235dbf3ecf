package com.example.user.doa.Item.LogIn;

import com.example.user.doa.Item.Register.SessionData;

/**
 * The "sessionData" object of a login answer, with the same keys as SessionData.
 */
public class LoginSessionDataItem extends SessionData {
}
