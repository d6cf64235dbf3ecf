package com.example.user.doa.Item.LogIn;

import com.example.user.doa.Item.Register.RegisItem;

/**
 * The login answer has the same shape as the register answer: responseCode, responseMessage, data and a
 * nested "sessionData" whose userId is the logged-in member's id.
 */
public class LoginItem extends RegisItem {
}
