// A stand-in for the Facebook SDK's FacebookAuthorizationException (not the real SDK).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException
{
}
