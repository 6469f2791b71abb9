/* Stand-in for the game engine's native libraries libwiskia, libwiengine and libwisound:
 * the engine is not here, so each of the three is built empty from this file, only so that
 * TowerDefence's static initializer can load them. */
