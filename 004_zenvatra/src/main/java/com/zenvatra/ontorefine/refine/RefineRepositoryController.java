package com.zenvatra.ontorefine.refine;

import com.zenvatra.ontorefine.web.rdfmapping.TabularDataResolver;
import com.zenvatra.ontorefine.web.rdfmapping.TabularDataResolverException;
import com.zenvatra.rdfmapping.sparql.MapperRepository;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.rdf4j.http.server.repository.RepositoryController;
import org.eclipse.rdf4j.repository.Repository;
import org.eclipse.rdf4j.repository.RepositoryException;
import org.eclipse.rdf4j.repository.sail.SailRepositoryConnection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.servlet.ModelAndView;

/**
 * A {@link RepositoryController} which resolves the {@link TabularDataProvider} which is requested to be queried via
 * the repository and allows OpenRefine projects to be queried via SPARQL.
 */
public class RefineRepositoryController extends RepositoryController {

    @Autowired
    private TabularDataResolver tabularDataResolver;

    public RefineRepositoryController() {
        this.setSupportedMethods("GET", "POST", "HEAD");
        this.setRepositoryManager(null); //the setter is needed in order to initialize members
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // In this override, we set the requested repository ID (which is the table provider ID) and Repository object
        String requestURI = request.getRequestURI();
        // Assumes the URI begins with "/repositories/". Everything after that prefix, including
        // any further slashes, becomes the provider ID.
        String repositoryID = requestURI.substring("/repositories/".length());
        try {
            Repository repository = getRepository(repositoryID);
            // Both attributes must be set before calling super, which looks them up under these
            // exact names.
            request.setAttribute("repositoryID", repositoryID);
            request.setAttribute("repository", repository);

            // here we call super with the attributes set so appropriate behaviour will be chosen
            return super.handleRequestInternal(request, response);
        }
        catch (TabularDataResolverException e) {
            // An ID that cannot be resolved gets a 404 here. Returning null tells Spring MVC that
            // the response has already been handled.
            response.sendError(HttpStatus.NOT_FOUND.value(), e.getMessage());
            return null;
        }
    }

    private Repository getRepository(String repositoryID) throws TabularDataResolverException {
        TabularDataProvider td = tabularDataResolver.resolve(repositoryID);
        // A new repository is built over the resolved provider for every request. Closing its
        // connection also shuts it down.
        Repository repo = new MapperRepository(td) {
            @Override
            public SailRepositoryConnection getConnection() throws RepositoryException {
                return new SailRepositoryConnection(this, getSail().getConnection()) {
                    @Override
                    public void close() throws RepositoryException {
                        super.close();
                        getRepository().shutDown(); // shuts down the per-request repository once its connection closes
                    }
                };
            }
        };
        // Initialized before it is returned, so the parent controller always gets a ready
        // repository.
        repo.init();
        return repo;
    }
}
