// A stand-in for the Facebook SDK's FacebookException (not the real SDK).
package com.facebook;

public class FacebookException extends RuntimeException
{
}
