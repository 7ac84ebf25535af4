package de.dorrora.sesam.restapi.dao;

/**
 * Unlike the DAOs beside it, this interface carries no RestService annotation.
 */
public interface ICountableServerDao {
    /**
     * Get the number of configured server hosts
     *
     * @return number of configured server
     */
    public int count();
}
