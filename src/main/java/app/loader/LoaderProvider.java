package app.loader;

import android.os.Bundle;
import app.common.BuilderChecks;

public final class LoaderProvider extends BaseLoaderProvider<LoaderResult> {

  public final AppComponent component;
  public final LoaderComponent.LoaderComponentBuilder builder;
  public final LoaderModule module;
  public final ParentComponent parent;

  public LoaderProvider(AppComponent component, LoaderComponent.LoaderComponentBuilder builder, LoaderModule module, ParentComponent parent) {
    this.component = component;
    this.builder = builder;
    this.module = module;
    this.parent = parent;
  }

  @Override
  public LoaderTask<LoaderResult> create(LoaderRequest request,
      Bundle extras) {
    // A null component passes this cast and is caught below; a component of any other type throws
    // ClassCastException here.
    AppComponentImpl appComponent = (AppComponentImpl) this.component;
    if (appComponent == null) {
      throw new NullPointerException();
    }
    // This builder is shared by every call, so the request and extras set here replace those from
    // the previous call.
    LoaderComponent.LoaderComponentBuilder builder = this.builder;
    builder.request = request;
    builder.extras = extras;
    // The build runs before parent and module are checked, so the builder keeps this request even
    // if a later check throws.
    LoaderComponent component = builder.build();
    ParentComponent parent = this.parent;
    if (parent == null) {
      throw new NullPointerException();
    }
    LoaderModule module = this.module;
    if (module == null) {
      throw new NullPointerException();
    }
    // Every required dependency must be set before the graph is created.
    BuilderChecks.checkBuilderRequirement(parent, ParentComponent.class);
    BuilderChecks.checkBuilderRequirement(component, LoaderComponent.class);
    BuilderChecks.checkBuilderRequirement(module, LoaderModule.class);
    LoaderTask<LoaderResult> result = new LoaderGraph(appComponent, new TaskModule(), new RequestModule(),
        new ConfigModule(), new EventModule(), parent, component, new ResultModule(), module,
        null, null, null, null)
        .loader()
        .load();
    return result;
  }

}
