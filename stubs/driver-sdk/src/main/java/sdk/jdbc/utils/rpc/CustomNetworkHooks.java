// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.utils.rpc;

/** Stand-in (driver SDK): base of the loaders of the application's network classes (sockets: CustomNetworkHook). */
public class CustomNetworkHooks extends CustomNetworkHook
{
}
