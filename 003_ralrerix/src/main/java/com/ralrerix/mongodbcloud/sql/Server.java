/*
 * Exposes the server.Server implementation under this package without adding anything.
 */
package com.ralrerix.mongodbcloud.sql;

public class Server extends com.ralrerix.mongodbcloud.sql.server.Server {

}
