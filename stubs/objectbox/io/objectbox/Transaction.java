// Stand-in for ObjectBox on machines whose native library is not served (Arm). The in-memory
// store needs no transaction state; a box hands one to each cursor it makes.
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}
