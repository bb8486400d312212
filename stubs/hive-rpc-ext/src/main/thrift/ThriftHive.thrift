// HiveServer1's Thrift service as the HS1 client calls it (execute, fetchN, getSchema), with the
// result schema structs and the server's exception. Generated at build time into the neutral
// package below; the "hive" shade execution relocates it into the Hive driver's internal package.
namespace java hiverpc.hs1

struct FieldSchema {
  1: string name,
  2: string type,
  3: string comment
}

struct Schema {
  1: list<FieldSchema> fieldSchemas,
  2: map<string,string> properties
}

exception HiveServerException {
  1: string message,
  2: i32 errorCode,
  3: string SQLState
}

service ThriftHive {
  void execute(1: string query) throws (1: HiveServerException ex),
  list<string> fetchN(1: i32 numRows) throws (1: HiveServerException ex),
  Schema getSchema() throws (1: HiveServerException ex)
}
