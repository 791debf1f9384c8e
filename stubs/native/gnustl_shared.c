/*
 * Stand-in for gnustl_shared, the toolchain's C++ runtime library that SimejiDictionary loads
 * before simeji_ime. The engine is plain C and needs nothing from it, so this library is empty.
 */
